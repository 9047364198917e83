/*
 * Binds one collector row from two variables: setNum supplies the rank, and setBean a UserCollect
 * whose user and count fill the avatar, name and count views. Each setter stores its value, sets
 * its bit under the lock and requests a rebind; executeBindings then takes and clears the flags
 * and refreshes only the views whose bits are set. All views are found through layout tags rather
 * than ids, so sViewsWithIds is null and every view field is private.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.bean.UserCollect;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.utils.UserUtils;

/**
 * One collector ranking row: num (bit 0x1) is the rank, bean (bit 0x2) the collector and count;
 * 0x4 is a full rebind.
 */
public class ItemUserCollectBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ImageView imageViewAvatar;
    private final LinearLayout rootLayout;
    private final TextView textViewCount;
    private final TextView textViewName;
    private final TextView textViewNum;
    // variables
    private int mNum;
    private UserCollect mBean;

    /**
     * Every bit starts set; invalidateAll in the constructor replaces this with 0x4, which the
     * masks in executeBindings treat as both variables changed.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemUserCollectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, then rank text 1, avatar 2, name 3 and count 4, placed by the
        // tags in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imageViewAvatar = (ImageView) bindings[2];
        this.imageViewAvatar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textViewCount = (TextView) bindings[4];
        this.textViewCount.setTag(null);
        this.textViewName = (TextView) bindings[3];
        this.textViewName.setTag(null);
        this.textViewNum = (TextView) bindings[1];
        this.textViewNum.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public void setNum(int Num) {
        this.mNum = Num;
        synchronized(this) {
            // ORs the bit in, so a change to bean that is already pending is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.num);
        super.requestRebind();
    }

    public void setBean(UserCollect Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int num = mNum;
        UserCollect bean = mBean;
        // Mask 0x5 means num or full rebind. Example: after only setNum(3) the flags are 0x1, so
        // 0x1 & 0x5 is non-zero and the rank shows "3", while 0x1 & 0x6 is zero and the user views
        // keep their values.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textViewNum, String.valueOf(num));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            User beanUser = null;
            int beanCount = 0;
            String beanUserAvatar = null;
            String beanUserDisplayName = null;
            // With a null bean the user stays null and the count 0, so the row gets a null name
            // and a count of "0".
            if (bean != null) {
                beanUser = bean.getUser();
                beanCount = bean.getCount();
            }
            // Runs before the null check, so extractUserNameInChar can receive a null user; its
            // char goes to loadImage along with the avatar URL.
            char userNameChar = UserUtils.extractUserNameInChar(beanUser, true);
            if (beanUser != null) {
                beanUserAvatar = beanUser.getAvatar();
                beanUserDisplayName = beanUser.getDisplayName();
            }
            CharacterImageBindAdapter.loadImage(this.imageViewAvatar, userNameChar, beanUserAvatar, true);
            TextViewBindingAdapter.setText(this.textViewName, beanUserDisplayName);
            TextViewBindingAdapter.setText(this.textViewCount, String.valueOf(beanCount));
        }
    }

    public static ItemUserCollectBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemUserCollectBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_user_collect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemUserCollectBinding(bindingComponent, view);
    }
}
