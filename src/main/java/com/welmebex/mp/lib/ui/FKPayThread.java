/*
 * Sorts the owner's country list by name off the main thread, then sends message 0 to the owner's
 * handler to refresh the label.
 */
package com.welmebex.mp.lib.ui;

import android.os.Message;

final class FKPayThread extends Thread
{
    final FKPayUI owner;

    FKPayThread(FKPayUI fkpayui)
    {
        owner = fkpayui;
    }

    public final void run()
    {
        super.run();
        FKPayUI.sortByName(owner.countryInfo.items);
        Message.obtain();
        owner.handler.sendEmptyMessage(0);
    }
}
