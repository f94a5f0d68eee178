/*
 * Dialog button handler that only closes the dialog; the stored owner screen is never used.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

final class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CardNoInputUI owner;

    DismissClickListener(CardNoInputUI instance)
    {
        owner = instance;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
