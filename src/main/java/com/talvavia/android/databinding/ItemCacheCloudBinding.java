/*
 * Binds one list-item view to a CacheCloud bean and a name string by writing text and visibility
 * into the item's child views. Each setter stores its value, sets a dirty bit under the object's
 * lock and requests a rebind. executeBindings later takes a snapshot of the bits, clears them,
 * derives display values from the bean and writes them to the views. Bits above bit 2 are set only
 * on the local copy during one pass, to steer which derived values get computed.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.ui.view.CantTouchRecyclerView;

import java.util.List;

public class ItemCacheCloudBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have an id but no bound expression to their slots in the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * These public views, like recyclerViewImages, are only looked up in the constructor.
     * executeBindings never writes to them; recyclerViewTag is the one public view whose
     * visibility it sets.
     */
    public final Button buttonCancel;
    public final Button buttonPriority;
    public final Button buttonRetry;
    public final LinearLayout linearLayoutFailed;
    public final LinearLayout linearLayoutReady;
    public final LinearLayout linearLayoutUploading;
    /**
     * May be null; every read of it checks for null, so a null bean leaves the derived texts null
     * and the flags false.
     */
    private CacheCloud mBean;
    // bit 0: name changed, bit 1: bean changed, bit 2: invalidate all
    private long mDirtyFlags;
    private String mName;
    private final FrameLayout frameRoot;
    private final TextView textName;
    private final LinearLayout layoutError;
    private final TextView textError;
    private final RelativeLayout layoutCommitting;
    private final RelativeLayout layoutReady;
    private final TextView textDepartment;
    private final TextView textMemo;
    private final ImageView iconShortCode;
    private final TextView textShortCode;
    private final ImageView iconAssetNumber;
    private final TextView textAssetNumber;
    private final TextView textBuilding;
    public final CantTouchRecyclerView recyclerViewImages;
    public final CantTouchRecyclerView recyclerViewTag;

    static {
        // Seven entries fill slots 14 to 20. With the tagged slots 0 to 13, this gives the 21
        // slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView2, 14);
        sViewsWithIds.put(R.id.textView3, 15);
        sViewsWithIds.put(R.id.textView6, 16);
        sViewsWithIds.put(R.id.textView7, 17);
        sViewsWithIds.put(R.id.textView4, 18);
        sViewsWithIds.put(R.id.iconExclamation, 19);
        sViewsWithIds.put(R.id.button6, 20);
    }

    public ItemCacheCloudBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // All bits start set, but invalidateAll below narrows the value to 4 before any pass runs.
        this.mDirtyFlags = -1L;
        // Slots 0 to 13 come from views tagged for binding, and slots 14 to 20 come from the id
        // table above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        // Views at slots 15 to 20 are found by id, so their tags are left as they are.
        this.buttonCancel = (Button) bindings[19];
        this.buttonPriority = (Button) bindings[20];
        this.buttonRetry = (Button) bindings[16];
        this.linearLayoutFailed = (LinearLayout) bindings[15];
        this.linearLayoutReady = (LinearLayout) bindings[18];
        this.linearLayoutUploading = (LinearLayout) bindings[17];
        this.frameRoot = (FrameLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find each bound view, freeing the view's
        // tag slot.
        this.frameRoot.setTag(null);
        this.textName = (TextView) bindings[1];
        this.textName.setTag(null);
        this.layoutError = (LinearLayout) bindings[10];
        this.layoutError.setTag(null);
        this.textError = (TextView) bindings[11];
        this.textError.setTag(null);
        this.layoutCommitting = (RelativeLayout) bindings[12];
        this.layoutCommitting.setTag(null);
        this.layoutReady = (RelativeLayout) bindings[13];
        this.layoutReady.setTag(null);
        this.textDepartment = (TextView) bindings[2];
        this.textDepartment.setTag(null);
        this.textMemo = (TextView) bindings[4];
        this.textMemo.setTag(null);
        this.iconShortCode = (ImageView) bindings[5];
        this.iconShortCode.setTag(null);
        this.textShortCode = (TextView) bindings[6];
        this.textShortCode.setTag(null);
        this.iconAssetNumber = (ImageView) bindings[7];
        this.iconAssetNumber.setTag(null);
        this.textAssetNumber = (TextView) bindings[8];
        this.textAssetNumber.setTag(null);
        this.textBuilding = (TextView) bindings[9];
        this.textBuilding.setTag(null);
        // Found by id, so no tag is cleared, unlike recyclerViewTag at slot 3.
        this.recyclerViewImages = (CantTouchRecyclerView) bindings[14];
        this.recyclerViewTag = (CantTouchRecyclerView) bindings[3];
        this.recyclerViewTag.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone is enough: every update test in executeBindings uses mask 5 or 6, and
            // both include bit 2, so name and bean views all rebind.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or invalidateAll until executeBindings clears the flags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Only the flag update is locked; the field itself is written before the lock. The views are
     * refreshed later by the scheduled rebind, not here.
     */
    public void setName(String Name) {
        this.mName = Name;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }

    /**
     * Sets bit 1, which, through mask 6, re-derives every bean-dependent view but not textName.
     */
    public void setBean(CacheCloud Bean) {
        this.mBean = Bean;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing together under the lock means a setter called during this pass
            // sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Visibility ints hold 0 for View.VISIBLE and 8 for View.GONE; all locals start as null,
        // false or 0.
        String resourceDepartmentText = null;
        boolean useDepartmentIsNull = false;
        String floorText = null;
        boolean tagsNotEmpty = false;
        Department useDisplayLabel = null;
        String memo = null;
        String shortCode = null;
        String buildingFloorText = null;
        boolean tagsNotNull = false;
        String departmentText = null;
        int layoutCommittingVISIBLE = 0;
        String cacheCloudStatus = null;
        boolean netError = false;
        Floor floor = null;
        String assetNumber = null;
        Building building = null;
        boolean isCommitting = false;
        boolean noNetError = false;
        int layoutErrorGONE = 0;
        Department affiliatedDepartment = null;
        int recyclerViewTagVISIBLE = 0;
        String affiliatedDepartmentDisplayLabel = null;
        int iconShortCodeVISIBLE = 0;
        int layoutReadyVISIBLE = 0;
        boolean isReady = false;
        String name = this.mName;
        boolean isUseDepartmentIsNullOrSame = false;
        boolean isSame = false;
        List<Tag> tags = null;
        String errorMsg = null;
        int textMemoVISIBLE = 0;
        String buildingText = null;
        boolean isErrorArg = false;
        boolean isErrorTemp = false;
        CacheCloud bean = this.mBean;
        Department useDepartment = null;
        int iconAssetNumberVISIBLE = 0;

        // Mask 6 covers the bean bit and the invalidate-all bit.
        if ((dirtyFlags & 6) != 0) {
            if (bean != null) {
                // Despite its name, useDisplayLabel holds the use department, which is later
                // compared with the affiliated department.
                useDisplayLabel = bean.getUseDepartment();
                memo = bean.getMemo();
                shortCode = bean.getShortCode();
                cacheCloudStatus = bean.getCacheCloudStatus();
                netError = bean.isNetError();
                floor = bean.getFloor();
                assetNumber = bean.getAssetNumber();
                building = bean.getBuilding();
                tags = bean.getTags();
                errorMsg = bean.getErrorMsg();
            }

            if ((dirtyFlags & 6) != 0) {
                if (netError) {
                    // These high bits only record which branch was taken. Later blocks test bits
                    // 16, 67108864, 4096, 2097152, 128 and 256 to decide what extra values to
                    // compute.
                    dirtyFlags |= 268435456;
                } else {
                    dirtyFlags |= 134217728;
                }
            }


            if (useDisplayLabel == null) {
                useDepartmentIsNull = true;
            } else {
                useDepartmentIsNull = false;
            }
            boolean memoIsEmpty = TextUtils.isEmpty(memo);
            boolean shortCodeIsEmpty = TextUtils.isEmpty(shortCode);
            // Status is compared with fixed strings; a null status makes both checks false.
            isCommitting = "committing".equals(cacheCloudStatus);
            isReady = "readyToCommit".equals(cacheCloudStatus);
            boolean assetNumberIsEmpty = TextUtils.isEmpty(assetNumber);
            if (tags != null) {
                tagsNotNull = true;
            } else {
                tagsNotNull = false;
            }
            boolean errorMsgIsEmpty = TextUtils.isEmpty(errorMsg);
            if ((dirtyFlags & 6) != 0) {
                if (useDepartmentIsNull) {
                    dirtyFlags |= 4194304;
                } else {
                    dirtyFlags |= 2097152;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (memoIsEmpty) {
                    dirtyFlags |= 16777216;
                } else {
                    dirtyFlags |= 8388608;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (isCommitting) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (isReady) {
                    dirtyFlags |= 67108864;
                } else {
                    dirtyFlags |= 33554432;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (tagsNotNull) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            if (floor != null) {
                floorText = floor.toString();
            }
            if (building != null) {
                buildingText = building.toString();
            }
            if (memoIsEmpty) {
                textMemoVISIBLE = 8;
            } else {
                textMemoVISIBLE = 0;
            }
            boolean show = !shortCodeIsEmpty;
            boolean show2 = !assetNumberIsEmpty;
            isErrorArg = !errorMsgIsEmpty;

            // Building and floor text are joined with no separator; for example, "A" and "3F" give
            // "A3F".
            buildingFloorText = buildingText + floorText;

            if ((dirtyFlags & 6) != 0) {
                if (show) {
                    dirtyFlags |= 262144;
                } else {
                    dirtyFlags |= 131072;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (show2) {
                    dirtyFlags |= 1073741824;
                } else {
                    dirtyFlags |= 536870912;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (isErrorArg) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }

            // The same value later hides textShortCode too, so an empty short code hides both the
            // icon and its text.
            if (show) {
                iconShortCodeVISIBLE = 0;
            } else {
                iconShortCodeVISIBLE = 8;
            }
            if (show2) {
                iconAssetNumberVISIBLE = 0;
            } else {
                iconAssetNumberVISIBLE = 8;
            }
        }

        if ((dirtyFlags & 6) != 0) {
            // The error panel shows when the bean has a non-empty error message or a network
            // error.
            isErrorTemp = isErrorArg ? true : netError;

            String errorNetMsg;
            // A network error replaces the bean's message with a string resource in textError.
            if (netError) {
                errorNetMsg = this.textError.getResources().getString(R.string.cache_cloud_net_error);
            } else {
                errorNetMsg = errorMsg;
            }
            errorMsg = errorNetMsg;
            if ((dirtyFlags & 6) != 0) {
                if (isErrorTemp) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }

            if (isErrorTemp) {
                layoutErrorGONE = 0;
            } else {
                layoutErrorGONE = 8;
            }
        }

        // 67108880 is 16 plus 67108864, so this runs only when the status is committing or ready.
        // Otherwise noNetError stays false, but it is only read in those two cases.
        if ((dirtyFlags & 67108880) != 0) {
            noNetError = !netError;
        }

        if ((dirtyFlags & 4096) != 0) {

            // Reached only when tags are non-null, so tagsNotEmpty is true exactly for a non-empty
            // list.
            boolean emptyTemp = tags != null && tags.isEmpty();

            if (emptyTemp) {
                tagsNotEmpty = false;
            } else {
                tagsNotEmpty = true;
            }
        }

        // Runs only when the use department is non-null; a null affiliated department counts as
        // not the same.
        if ((dirtyFlags & 2097152) != 0) {

            if (bean == null) {
                affiliatedDepartment = null;
            } else {
                affiliatedDepartment = bean.getAffiliatedDepartment();
            }

            if (affiliatedDepartment == null) {
                isSame = false;
            } else {
                isSame = affiliatedDepartment.equals(useDisplayLabel);
            }
        }

        if ((dirtyFlags & 6) != 0) {
            // The committing and ready panels show only without a network error. For example,
            // status "committing" with netError true hides layoutCommitting while layoutError
            // shows.
            isCommitting = isCommitting ? noNetError : false;

            isReady = isReady ? noNetError : false;
            tagsNotEmpty = tagsNotNull ? tagsNotEmpty : false;

            // True when there is no use department or it equals the affiliated department; this
            // picks the single-name text over the pair text.
            isUseDepartmentIsNullOrSame = useDepartmentIsNull ? true : isSame;

            if ((dirtyFlags & 6) != 0) {
                if (isCommitting) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (tagsNotEmpty) {
                    dirtyFlags |= 65536;
                } else {
                    dirtyFlags |= 32768;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (isUseDepartmentIsNullOrSame) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (isReady) {
                    dirtyFlags |= 1048576;
                } else {
                    dirtyFlags |= 524288;
                }
            }

            if (isCommitting) {
                layoutCommittingVISIBLE = 0;
            } else {
                layoutCommittingVISIBLE = 8;
            }
            if (tagsNotEmpty) {
                recyclerViewTagVISIBLE = 0;
            } else {
                recyclerViewTagVISIBLE = 8;
            }
            if (isReady) {
                layoutReadyVISIBLE = 0;
            } else {
                layoutReadyVISIBLE = 8;
            }
        }

        // Bit 128 means the two departments differ. Both objects are passed as format arguments to
        // department_pair_format, so they appear through their string form.
        if ((dirtyFlags & 128) != 0) {

            if (bean == null) {
                useDepartment = null;
                affiliatedDepartment = null;
            } else {
                useDepartment = bean.getUseDepartment();
                affiliatedDepartment = bean.getAffiliatedDepartment();
            }
            resourceDepartmentText = this.textDepartment.getResources().getString(R.string.department_pair_format, affiliatedDepartment, useDepartment);
        }

        // Bit 256 is the null-or-same case: only the affiliated department's name is shown, and it
        // is null when that department is null.
        if ((dirtyFlags & 256) != 0) {

            if (bean == null) {
                affiliatedDepartment = null;
            } else {
                affiliatedDepartment = bean.getAffiliatedDepartment();
            }

            if (affiliatedDepartment == null) {
                affiliatedDepartmentDisplayLabel = null;
            } else {
                affiliatedDepartmentDisplayLabel = affiliatedDepartment.getName();
            }
        }


        // Exactly one of bits 128 and 256 was set in this pass, so only the chosen text was
        // computed.
        if ((dirtyFlags & 6) != 0) {
            if (isUseDepartmentIsNullOrSame) {
                departmentText = affiliatedDepartmentDisplayLabel;
            } else {
                departmentText = resourceDepartmentText;
            }
        }
        // Mask 5 covers the name bit and the invalidate-all bit, so a setName call refreshes only
        // textName.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.textName, name);
        }
        if ((dirtyFlags & 6) != 0) {
            // Every bean-derived view is written together in one block, including the ones whose
            // values did not change.
            this.layoutError.setVisibility(layoutErrorGONE);
            TextViewBindingAdapter.setText(this.textError, errorMsg);
            this.layoutCommitting.setVisibility(layoutCommittingVISIBLE);
            this.layoutReady.setVisibility(layoutReadyVISIBLE);
            TextViewBindingAdapter.setText(this.textDepartment, departmentText);
            TextViewBindingAdapter.setText(this.textMemo, memo);
            this.textMemo.setVisibility(textMemoVISIBLE);
            this.iconShortCode.setVisibility(iconShortCodeVISIBLE);
            TextViewBindingAdapter.setText(this.textShortCode, shortCode);
            // Short code text and icon share one visibility, as do asset number text and icon
            // below.
            this.textShortCode.setVisibility(iconShortCodeVISIBLE);
            this.iconAssetNumber.setVisibility(iconAssetNumberVISIBLE);
            TextViewBindingAdapter.setText(this.textAssetNumber, assetNumber);
            this.textAssetNumber.setVisibility(iconAssetNumberVISIBLE);
            TextViewBindingAdapter.setText(this.textBuilding, buildingFloorText);
            this.recyclerViewTag.setVisibility(recyclerViewTagVISIBLE);
        }
    }

    /**
     * Uses the app-wide default binding component.
     */
    public static ItemCacheCloudBinding bind(View view) {
        return ItemCacheCloudBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemCacheCloudBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root view tagged for this layout; any other tag, including null, throws
        // with the tag in the message.
        if ("layout/item_cache_cloud_0".equals(view.getTag())) {
            return new ItemCacheCloudBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
