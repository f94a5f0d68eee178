// Stand-in for the AutoLayout library's AutoLayoutActivity, which no registry serves here:
// an AppCompatActivity that lays its views out as they are, with no scaling.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
