/*
 * Watches a field on PEWildPayUI. Once that field holds more than 10 characters, idNumberEdit is
 * cleared and idNumberWatcher is detached from it.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class WildPayCardIdWatcher implements TextWatcher {
    final PEWildPayUI owner;
    private char lastChar;

    WildPayCardIdWatcher(final PEWildPayUI owner){
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(s.length()>0)
        {
            lastChar = s.charAt(s.length()-1);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A length of 10 changes nothing; the eleventh character triggers the reset. After it,
        // idNumberWatcher no longer sees edits to idNumberEdit.
        if(s.toString().length()>10){
            owner.idNumberEdit.setText(null);
            owner.idNumberEdit.removeTextChangedListener(owner.idNumberWatcher);
        }
    }

}
