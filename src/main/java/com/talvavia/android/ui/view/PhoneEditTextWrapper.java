/*
 * Formats phone number input in an EditText into groups of 3, 4 and 4 characters separated by a
 * space, by listening to the field's text changes. getPhoneNumber strips the separators back out,
 * and isValid checks that string with ValidationUtils.
 */
package com.talvavia.android.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talvavia.android.utils.ValidationUtils;

public class PhoneEditTextWrapper implements TextWatcher {

    EditText editTextPhone;
    String mSeparator;

    public PhoneEditTextWrapper(EditText editText) {
        editTextPhone = editText;
        editTextPhone.addTextChangedListener(this);
        //TODO 参数化
        mSeparator = String.valueOf(' ');
    }

    public boolean isValid(boolean supportChinesePhone) {
        String phoneNumber = getPhoneNumber();
        // Mobile numbers always pass; the wider Chinese phone check counts only when
        // supportChinesePhone is true.
        return (supportChinesePhone && ValidationUtils.isValidChinesePhone(phoneNumber)) || ValidationUtils.isValidChineseMobilePhone(phoneNumber);
    }

    public String getPhoneNumber() {
        String formattedText = editTextPhone.getText().toString();
        // replaceAll takes a regular expression, and the single space separator matches itself.
        return formattedText.replaceAll(mSeparator, "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //Insert space character
        if (count == 1) {
            // When one character is typed at index 3 or 8, where a separator belongs, the
            // separator is put before the last character. Typing "0" after "138" gives "138 0".
            if (start == 3 || start == 8) {
                editTextPhone.setText(String.format("%s%s%s", s.subSequence(0, s.length() - 1), mSeparator, s.charAt(s.length() - 1)));
                // Moves the cursor to the end, since setText replaced the whole text.
                editTextPhone.setSelection(editTextPhone.getText().length());
            }

        } //Remove existed space
        else if (count == 0 && s.toString().endsWith(mSeparator) ) {
            if (s.toString().endsWith(String.valueOf(mSeparator))) {
                editTextPhone.setText(s.toString().substring(0, s.length() - 1));
            }
            editTextPhone.setSelection(editTextPhone.getText().length());

        }
        //Copy-paste
        else if (count == 11) {
            // An 11-character insert, as from a paste, is split 3, 4 and 4: "13812345678" becomes
            // "138 1234 5678".
            editTextPhone.setText(String.format("%s%s%s%s%s", s.subSequence(0, 3), mSeparator, s.subSequence(3, 7), mSeparator, s.subSequence(7, 11)));
            editTextPhone.setSelection(editTextPhone.getText().length());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
