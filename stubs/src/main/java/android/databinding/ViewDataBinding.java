// Replacement of the unserved data-binding runtime (com.android.databinding:library): the base of the app's binding
// classes. It finds the bound views of an inflated layout by their tags and ids, and runs the bindings on the main
// thread. Written from the app's binding classes and their callers.
package android.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * localFieldCount is ignored, so no field listeners are kept; the library sizes its array of
     * weak field listeners by it.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The includes argument is ignored, so views of included layouts are never collected, unlike
     * the library, which binds them here.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    // Pre-order walk: the root by its "layout/<name>_0" tag, other views by "binding_<n>" tags, then by their ids.
    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        String tagName = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && tagName != null && tagName.startsWith("layout")) {
            index = parseIndex(tagName, tagName.lastIndexOf('_') + 1);
        } else if (tagName != null && tagName.startsWith(BINDING_TAG_PREFIX)) {
            index = parseIndex(tagName, BINDING_TAG_PREFIX.length());
        }
        if (index < 0 && viewsWithIds != null && view.getId() > 0) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Empty here; the library tags the root view with this binding, which is how it finds the
     * binding for a view again.
     */
    protected void setRootTag(View view) {
    }

    protected static int getColorFromResource(View view, int resourceId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return view.getContext().getColor(resourceId);
        }
        return view.getResources().getColor(resourceId);
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        if (Build.VERSION.SDK_INT >= 21) {
            return view.getContext().getDrawable(resourceId);
        }
        return view.getResources().getDrawable(resourceId);
    }

    // Runs executePendingBindings on the main thread; one post while a rebind is pending.
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Always posted through the main-looper Handler; the library uses Choreographer frame
        // callbacks on newer platform levels.
        sMainHandler.post(mRebindRunnable);
    }

    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected abstract void executeBindings();

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public View getRoot() {
        return mRoot;
    }

    // Describes included binding layouts; the app's layouts include none.
    protected static class IncludedLayouts {
    }
}
