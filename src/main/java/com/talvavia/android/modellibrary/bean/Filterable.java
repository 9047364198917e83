/*
 * Interface for checkable items exposing a value, an index string and an item.
 */
package com.talvavia.android.modellibrary.bean;

public interface Filterable {

    @Deprecated
    void toggle();

    void setChecked(boolean checked);

    boolean isChecked();

    Object value();

    String index();

    Object item();
}
