/*
 * Adapts TextWatcher so subclasses handle one callback: the per-edit hooks do nothing, and the
 * text after each change goes to onTextChanged(Editable).
 */
package com.talvavia.android.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only needs the changed text.
 */
public abstract class OnTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Resolves to the one-argument abstract overload, not the four-argument one above.
        onTextChanged(s);
    }

    public abstract void onTextChanged(Editable s);
}
