/*
 * Each test drives a plain EditText with a PhoneEditTextWrapper attached, typing one digit at a
 * time and sometimes deleting, then checks both the shown text and what the wrapper reads back and
 * validates.
 */
package com.talvavia.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.talvavia.android.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone field of the sign-in screens: typed digits are grouped 3-4-4 and read back without spaces. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PhoneEditTextWrapperTest {

    /**
     * Appends one character per edit so that the wrapper reacts to every keystroke in turn, as on
     * a keyboard, rather than to a single paste.
     */
    private static void type(EditText editText, String digits) {
        for (char c : digits.toCharArray()) {
            editText.append(String.valueOf(c));
        }
    }

    @Test
    public void groupsTypedDigitsAndValidatesTheMobileNumber() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        PhoneEditTextWrapper wrapper = new PhoneEditTextWrapper(editText);

        type(editText, "13800138000");

        // Eleven digits split 3-4-4: "138", "0013", "8000", with one space between groups;
        // getPhoneNumber strips the spaces again.
        assertEquals("138 0013 8000", editText.getText().toString());
        assertEquals("13800138000", wrapper.getPhoneNumber());
        assertTrue(wrapper.isValid(false));
    }

    @Test
    public void deletingBackToASeparatorDropsItAndShortNumbersAreInvalid() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        PhoneEditTextWrapper wrapper = new PhoneEditTextWrapper(editText);
        type(editText, "13800");
        assertEquals("138 00", editText.getText().toString());

        // Starting from "138 00", six characters: deleting index 5 leaves "138 0", deleting index
        // 4 leaves "138 ", and the wrapper must then drop the dangling separator, so three digits
        // remain and the number is invalid.
        editText.getText().delete(5, 6);
        editText.getText().delete(4, 5);

        assertEquals("138", editText.getText().toString());
        assertFalse(wrapper.isValid(false));
    }
}
