/*
 * Routes clicks from the agreement dialog's four views by view id, sharing the agreed flag and
 * buttons stored on CardNoInputUI. Cancel closes the dialog; the checkbox toggles agreed together
 * with its image and the OK button's enabled state; the info text opens PEKcInfoWebView.
 */
package com.welmebex.mp.lib.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welmebex.mp.pay.R;

final class KcInfoClickListener
    implements android.view.View.OnClickListener
{
    final CardNoInputUI owner;
    private Dialog dialog;

    public KcInfoClickListener(CardNoInputUI ui, Dialog dialog)
    {
        owner = ui;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.peBtnCancle)
        {
            dialog.dismiss();
        } else if (id == R.id.peBtnOk)
        {
            // OK launches the intent staged by CardNoResultHandler only when agreed is set; the
            // dialog closes either way.
            if (owner.agreed)
            {
                owner.startActivity(owner.intent);
                dialog.dismiss();
            }
            dialog.dismiss();
        } else if (id == R.id.peIvBox)
        {
            if (owner.agreed)
            {
                owner.checkBox.setBackgroundResource(R.drawable.payease_unsel);
                owner.agreed = false;
                owner.okButton.setEnabled(false);
            } else
            {
                owner.checkBox.setBackgroundResource(R.drawable.payease_sel);
                owner.agreed = true;
                owner.okButton.setEnabled(true);
            }
        } else if (id == R.id.peTvKcInfo)
        {
            Intent intent = new Intent(owner, PEKcInfoWebView.class);
            owner.startActivity(intent);
        }
    }

}
