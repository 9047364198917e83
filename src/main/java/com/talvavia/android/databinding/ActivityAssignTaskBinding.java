/*
 * Android data binding for the assign-task layout. It maps eleven views into fields and, on a full
 * invalidation, gives the search box a left search icon. The constructor fills the fields from the
 * bindings array, tags the root, and then calls invalidateAll. invalidateAll sets bit 0x1 and
 * schedules a rebind, and executeBindings later consumes that bit under the object lock.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.android.R;
import com.talvavia.android.ui.bind_adapter.TextBindAdapter;

public class ActivityAssignTaskBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps layout ids to slots 2 to 10 of the bindings array. Slot 0 holds the root and slot 1 the
   * search box, which have no entry here.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.layout_search, 4);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
    sViewsWithIds.put(R.id.recyclerViewAssignees, 6);
    sViewsWithIds.put(R.id.layoutStep2, 7);
    sViewsWithIds.put(R.id.recyclerViewSelectedAssignees, 8);
    sViewsWithIds.put(R.id.buttonReselect, 9);
    sViewsWithIds.put(R.id.editTextNote, 10);
  }
  // views
  public final AppBarLayout appBar;
  public final Button buttonReselect;
  public final EditText editTextNote;
  private final EditText editTextSearch;
  public final FrameLayout layoutSearch;
  public final LinearLayout layoutStep2;
  public final RecyclerView recyclerViewAssignees;
  public final RecyclerView recyclerViewSelectedAssignees;
  private final RelativeLayout rootLayout;
  public final SwipeRefreshLayout swipeRefreshLayout;
  public final Toolbar toolbar;
  // Dirty Flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityAssignTaskBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Eleven slots cover indices 0 to 10, the highest index being the note field at 10.
    final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
    this.appBar = (AppBarLayout) bindings[2];
    this.buttonReselect = (Button) bindings[9];
    this.editTextNote = (EditText) bindings[10];
    this.layoutSearch = (FrameLayout) bindings[4];
    this.layoutStep2 = (LinearLayout) bindings[7];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.editTextSearch = (EditText) bindings[1];
    this.editTextSearch.setTag(null);
    this.recyclerViewAssignees = (RecyclerView) bindings[6];
    this.recyclerViewSelectedAssignees = (RecyclerView) bindings[8];
    this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[5];
    this.toolbar = (Toolbar) bindings[3];
    setRootTag(root);
    invalidateAll();
  }
  public void invalidateAll() {
    synchronized(this) {
            // This assigns the flags rather than ORing them. It also replaces the all-ones
            // starting value set by the field initializer, so the first pass sees only 0x1.
            mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are read and reset in one locked step. A change that arrives while views are being
      // updated sets new bits and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // search box gets its left icon only on a full invalidation
    if ((dirtyFlags & 0x1L) != 0) {
        TextBindAdapter.setVectorDrawableLeft(this.editTextSearch, R.drawable.ic_search);
    }
  }
  public static ActivityAssignTaskBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view carrying this layout's marker tag is accepted. Any other tag, including null,
    // throws RuntimeException, so a root from a different layout cannot be bound.
    if (!"layout/activity_assign_task_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityAssignTaskBinding(bindingComponent, view);
  }
}
