/*
 * Enables or disables a menu item and dims its icon to match, ignoring a null item or one without
 * an icon.
 */
package com.talvavia.android.utils;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class MenuUtils {
    /**
     * 使指定的菜单enable或disable，并使icon（如果存在）的透明度随着菜单的enable状态而改变
     *
     * @param item   菜单项
     * @param enable enable/disable
     */
    public static void setMenuItemEnabled(MenuItem item, boolean enable) {
        if (item != null) {
            item.setEnabled(enable);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                // 255 is fully opaque; 70 leaves a disabled icon at about a quarter opacity.
                drawable.setAlpha(enable ? 255 : 70);
            }
        }
    }

}
