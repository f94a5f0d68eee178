/*
 * On any message, calls FKPayUI.selectOrderCountry and then shows the name of the country at
 * owner.index, so that index must fall inside the items list.
 */
package com.welmebex.mp.lib.ui;

import android.os.Handler;
import android.os.Message;

final class FKPayHandler extends Handler
{
    final FKPayUI owner;

    FKPayHandler(FKPayUI fkpayui)
    {
        owner = fkpayui;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        FKPayUI.selectOrderCountry(owner);
        owner.countryNameView.setText(owner.countryInfo.items.get(owner.index).name);
    }
}
