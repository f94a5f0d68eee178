/*
 * Shared parent of the screens shown here, adding nothing to AutoLayoutActivity.
 */
package com.privimex.app.activity.baseactivity;

import com.zhy.autolayout.AutoLayoutActivity;

public class BaseActivity extends AutoLayoutActivity {
}
