/*
 * Receives a transaction number as the payload of a Message and hands it to the UnionPay plugin
 * through UPPayAssistEx.startPay, using the owning CardNoInputUI as context and its mode field. A
 * null or empty payload shows a network-retry error dialog instead. When startPay returns 2 or -1,
 * a prompt lets the user install the plugin through InstallPluginClickListener or cancel through
 * CancelDialogClickListener.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.welmebex.mp.pay.R;
import com.unionpay.UPPayAssistEx;

final class CardNoInputHandler extends Handler {
    final CardNoInputUI owner;

    CardNoInputHandler(final CardNoInputUI owner){
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        StringBuilder received=new StringBuilder(" ");
        received.append(msg.obj);
        CardNoInputUI.debugLog();

        // msg.obj must be null or a String. The null test runs first, so the cast only happens on
        // a non-null value.
        if(msg.obj == null || ((String)msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            		builder.setTitle(R.string.error_tip);
            		builder.setMessage(R.string.retry_net);
            		builder.setNegativeButton(R.string.ok,
            				new PayErrorDismissListener(this));
            		builder.create().show();
        } else {
            String tn = (String) msg.obj;
            StringBuilder sb=new StringBuilder("");
            		sb.append(tn);
            		sb.append("-----mMode---->");
            		sb.append(owner.mode);
            		CardNoInputUI.debugLog();
            int startPay=UPPayAssistEx.startPay(owner, null, null, tn,owner.mode);
            // The plugin prompt appears only for return codes 2 and -1. Any other code shows no
            // dialog here.
            if( startPay == 2 || startPay== -1){
                CardNoInputUI.debugLog();
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle(R.string.tip);
                builder.setMessage(R.string.load_ask);
                builder.setNegativeButton(R.string.ok,
                		new InstallPluginClickListener(this));
                // The cancel label goes on the positive button and the install action on the
                // negative one, so the button positions follow from these two calls.
                builder.setPositiveButton(R.string.cancel, 
                		new CancelDialogClickListener(this));
                builder.create().show();
            }
            StringBuilder startResult=new StringBuilder(String.valueOf(startPay));
            startResult.append("");
            CardNoInputUI.debugLog();
        }
    }

}
