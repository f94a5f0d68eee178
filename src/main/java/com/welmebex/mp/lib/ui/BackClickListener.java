/*
 * Closes the owning BaseUI screen when the toolbar back image is tapped; taps on any other view
 * are ignored.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;

import com.welmebex.mp.pay.R;

final class BackClickListener implements View.OnClickListener {
    final BaseUI owner;

    BackClickListener(final BaseUI owner){
        this.owner = owner;
    }

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.tbarImgBack) {
			owner.finish();
		}
	}

}
