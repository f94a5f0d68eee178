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
            owner.cardNoEdit.setText(null);
            owner.cardNoEdit.removeTextChangedListener(owner.cardNoWatcher);
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
