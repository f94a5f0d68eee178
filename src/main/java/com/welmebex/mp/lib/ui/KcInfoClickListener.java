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

    public KcInfoClickListener(CardNoInputUI cardnoinputui, Dialog dialog1)
    {
        owner = cardnoinputui;
        dialog = dialog1;
    }

    public final void onClick(View view)
    {
        int i = view.getId();
        if (i == R.id.peBtnCancle)
        {
            dialog.dismiss();
        } else if (i == R.id.peBtnOk)
        {
            if (owner.agreed)
            {
                owner.startActivity(owner.intent);
                dialog.dismiss();
            }
            dialog.dismiss();
        } else if (i == R.id.peIvBox)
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
        } else if (i == R.id.peTvKcInfo)
        {
            Intent intent = new Intent(owner, PEKcInfoWebView.class);
            owner.startActivity(intent);
        }
    }

}
