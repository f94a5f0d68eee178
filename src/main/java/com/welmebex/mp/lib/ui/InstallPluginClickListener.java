/*
 * OK button of the plugin prompt. It asks UPPayAssistEx to install the UnionPay plugin, using the
 * CardNoInputUI reached through the handler as context, then dismisses the dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

final class InstallPluginClickListener implements DialogInterface.OnClickListener 
{
    final CardNoInputHandler owner;
    
    InstallPluginClickListener(final CardNoInputHandler owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UPPayAssistEx.installUPPayPlugin(owner.owner);
        dialog.dismiss();
    }

}
