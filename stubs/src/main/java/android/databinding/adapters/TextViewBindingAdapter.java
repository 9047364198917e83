// Replacement of the unserved data-binding adapters (com.android.databinding:adapters): text of a bound TextView.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    // Leaves the view alone when the text is unchanged (null counts as empty), so a bound EditText keeps its cursor.
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (TextUtils.equals(text == null ? "" : text.toString(), oldText == null ? "" : oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}
