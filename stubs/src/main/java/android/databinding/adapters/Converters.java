// Replacement of the unserved data-binding adapters (com.android.databinding:adapters): colour to drawable conversion.
package android.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
