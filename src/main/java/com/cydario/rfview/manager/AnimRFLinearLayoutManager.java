/*
 * A plain vertical LinearLayoutManager laid out top to bottom; only its orientation and direction
 * are fixed.
 */
package com.cydario.rfview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout that AnimRFRecyclerView scrolls and pulls.
 */
public class AnimRFLinearLayoutManager extends LinearLayoutManager {
    public AnimRFLinearLayoutManager(Context context) {
        // reverseLayout is false, so the first item sits at the top, where the pull gesture
        // starts.
        super(context, VERTICAL, false);
    }
}
