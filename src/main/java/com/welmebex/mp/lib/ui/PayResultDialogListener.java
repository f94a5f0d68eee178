/*
 * Button handler for a result dialog; the click itself does nothing.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

final class PayResultDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final PEPayResultUI owner;

    PayResultDialogListener(PEPayResultUI pepayresultui)
    {
        owner = pepayresultui;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
