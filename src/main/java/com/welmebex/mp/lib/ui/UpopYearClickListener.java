/*
 * Second step of the expiry picker. It stores the tapped year on PEUpopInfoUI and writes the month
 * and then the year, each followed by its localized unit string, into expireInput before
 * dismissing the dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class UpopYearClickListener implements DialogInterface.OnClickListener {
    final UpopMonthClickListener owner;
    
    UpopYearClickListener(final UpopMonthClickListener owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.owner.expireYear = KeyUtils.getYY()[which];
        owner.owner.expireInput.setText(
        		owner.owner.expireMonth + owner.owner.getString(R.string.month_) + owner.owner.expireYear + owner.owner.getString(R.string.year_));
        dialog.dismiss();
    }

}
