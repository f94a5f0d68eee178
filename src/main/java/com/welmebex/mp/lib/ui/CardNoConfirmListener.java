/*
 * Dialog button handler for the card-number screen: a click sends message code 4 directly to the
 * shared PayEasePay handler, on the calling thread, then ends card input through CardNoInputUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.welmebex.mp.lib.pay.PayEasePay;

final class CardNoConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final CardNoInputUI owner;

    CardNoConfirmListener(CardNoInputUI instance)
    {
        owner = instance;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Message message = Message.obtain();
        message.what = 4;
        PayEasePay.payHandler.handleMessage(message);
        CardNoInputUI.finishInput();
    }
}
