/*
 * Runnable that reruns the order status query for the owner result screen each time it runs.
 */
package com.welmebex.mp.lib.ui;

final class PayResultRefresher
    implements Runnable
{
    final PEPayResultUI owner;

    PayResultRefresher(PEPayResultUI pepayresultui)
    {
        owner = pepayresultui;
    }

    public final void run()
    {
        PEPayResultUI.queryOrderStatus(owner);
    }
}
