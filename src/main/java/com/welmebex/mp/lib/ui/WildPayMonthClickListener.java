/*
 * First step of the card expiry picker on PEWildPayUI. It stores the tapped month from
 * KeyUtils.getMM(), dismisses the month dialog and opens a year dialog. That dialog's
 * WildPayYearClickListener reaches the owner through this listener.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class WildPayMonthClickListener implements DialogInterface.OnClickListener {
    final PEWildPayUI owner;
    
    WildPayMonthClickListener(final PEWildPayUI owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.expireMonth = KeyUtils.getMM()[which];
        dialog.dismiss();
        AlertDialog.Builder yearSelect=new AlertDialog.Builder(owner);
        yearSelect.setTitle( owner.getString(R.string.card_allow_year));
        // The value -1 opens the year list with no year preselected.
        yearSelect.setSingleChoiceItems(KeyUtils.getYY(), -1,
        		new WildPayYearClickListener(this));
        yearSelect.show();
    }

}
