/*
 * Sets idTypeEdit to the ID-type label at index msg.what, so what must be a valid index into
 * KeyUtils.getIDS().
 */
package com.welmebex.mp.lib.ui;

import android.os.Handler;
import android.os.Message;

import com.welmebex.mp.lib.utils.KeyUtils;

final class WildPayHandler extends Handler {
    final PEWildPayUI owner;

    WildPayHandler(final PEWildPayUI owner){
        this.owner = owner;
    }
    @Override
    public final void handleMessage(Message msg) 
    {
    	owner.idTypeEdit.setText(KeyUtils.getIDS()[msg.what]);
    }
}
