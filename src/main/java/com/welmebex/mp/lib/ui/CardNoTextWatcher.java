/*
 * Watches the card-number field and, once its text is longer than two characters, clears the field
 * and detaches the watcher stored on the owner; the other two callbacks do nothing.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNoTextWatcher implements TextWatcher
{
    final CardNoInputUI owner;

    CardNoTextWatcher(CardNoInputUI instance)
    {
        owner = instance;
    }

    public final void afterTextChanged(Editable editable)
    {
        if (editable.toString().length() > 2)
        {
            // Clearing fires afterTextChanged again, but the empty text fails the length check, so
            // it does not loop.
            owner.cardNoEdit.setText(null);
            owner.cardNoEdit.removeTextChangedListener(owner.cardNoWatcher);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
