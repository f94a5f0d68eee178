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

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        owner.cardTypeEdit.setText(KeyUtils.getIDS()[i]);
        owner.cardType = (new StringBuilder("0")).append(i + 1).toString();
        dialoginterface.dismiss();
    }
}
