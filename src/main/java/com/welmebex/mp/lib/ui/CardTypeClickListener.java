/*
 * Handles a pick from the ID-type list: shows the chosen label from KeyUtils.getIDS() and stores a
 * type code on the owner.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class CardTypeClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CardNoInputUI owner;

    CardTypeClickListener(CardNoInputUI instance)
    {
        owner = instance;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        owner.cardTypeEdit.setText(KeyUtils.getIDS()[which]);
        // The code is "0" followed by the one-based index, so index 0 gives "01" and index 9 gives
        // "010".
        owner.cardType = (new StringBuilder("0")).append(which + 1).toString();
        dialog.dismiss();
    }
}
