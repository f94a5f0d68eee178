/*
 * Runs once per second on the owner's root view: decrements the countdown, shows it and reposts
 * itself, and once it drops below zero dismisses the dialog and closes the result; starting from 3
 * it shows 2, 1, 0 and closes on the fourth run.
 */
package com.welmebex.mp.lib.ui;

final class PayResultCountdown
    implements Runnable
{
    final PEPayResultUI owner;

    PayResultCountdown(PEPayResultUI pepayresultui)
    {
        owner = pepayresultui;
    }

    public final void run()
    {
        owner.countdown = owner.countdown - 1;
        if (owner.countdown < 0)
        {
            owner.countdownDialog.dismiss();
            owner.closeResult();
            return;
        } else
        {
            owner.countdownView.setText("" + owner.countdown);
            owner.rootView.postDelayed(this, 1000L);
            return;
        }
    }
}
