package com.talvavia.android.ui.view.filter;

import com.talvavia.android.modellibrary.bean.Filterable;

import java.io.Serializable;

/**
 * A filter entry: the key is what the list shows (and what is picked), the value is what a request sends, the index
 * the pinyin that the search matches. Two entries are equal when key and value are, checked or not.
 */
public class KeyValueFilter<K, V> implements Filterable, Serializable {

    private final K mKey;
    private final V mValue;
    private final String mIndex;
    private boolean mChecked;

    public KeyValueFilter(K key, V value) {
        this(key, value, null, false);
    }

    public KeyValueFilter(K key, V value, String index, boolean checked) {
        mKey = key;
        mValue = value;
        mIndex = index;
        mChecked = checked;
    }

    @Override
    public void toggle() {
        mChecked = !mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public Object value() {
        return mValue;
    }

    @Override
    public String index() {
        return mIndex;
    }

    @Override
    public Object item() {
        return mKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyValueFilter)) return false;
        KeyValueFilter<?, ?> that = (KeyValueFilter<?, ?>) o;
        return (mKey == null ? that.mKey == null : mKey.equals(that.mKey))
                && (mValue == null ? that.mValue == null : mValue.equals(that.mValue));
    }

    @Override
    public int hashCode() {
        return 31 * (mKey == null ? 0 : mKey.hashCode()) + (mValue == null ? 0 : mValue.hashCode());
    }
}
