/*
 * A tab bar with one tab per photo album, labelled with the album's Chinese name, where horizontal
 * flings step to the neighbouring tab. Albums of type "qrcode" can be enabled or disabled as a
 * group. setPhotoAlbums rebuilds the tabs, then a one-shot layout listener pads the tab strip so
 * the first and last tabs can reach the centre. The mode setters refresh each tab's enabled state
 * and an availability map that the move methods check. Selections reach the outer listener with
 * the position and a QR code flag, and tab positions double as album list indices because tabs are
 * added in list order.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;

import java.util.List;

public class PhotoAlbumTabLayout extends TabLayout {

    private List<PhotoAlbum> mPhotoAlbums;
    private OnTabSelectedListener mTabSelectedListener;
    private boolean mEnableQrCodeOnly;
    private boolean mDisableQrCodeOnly;
    /**
     * Null until a mode setter first runs. After that it holds, for each tab position, whether a
     * move may land there.
     */
    private SparseBooleanArray mTabAvailabilityMap;
    private GestureDetectorCompat mDetector;

    public PhotoAlbumTabLayout(Context context) {
        super(context);
        init();
    }

    public PhotoAlbumTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoAlbumTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes only to the gesture detector and is reported as handled; the
        // superclass's touch handling is not called.
        this.mDetector.onTouchEvent(ev);
        return true;
    }

    private void init() {
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;

                if (e1 != null && e2 != null) {
                    float diffX = e2.getX() - e1.getX();
                    float diffY = e2.getY() - e1.getY();

                    // Flings with under 100 px of horizontal travel are ignored.
                    if (Math.abs(diffX) < 100) {
                        return false;
                    }

                    // A mostly vertical fling is only logged, yet it is still reported as handled.
                    if (Math.abs(diffX) < Math.abs(diffY)) {
                        Log.d("PhotoAlbumTabLayout", "onFling: up or down, ignored");
                    } else {
                        // A finger moving right (diffX > 0) goes back a tab. From x 300 to x 150,
                        // diffX is -150, so the bar moves to the next tab.
                        if (diffX > 0) {
                            Log.d("PhotoAlbumTabLayout", "onFling: swipe left");
                            swipeLeft();
                        } else {
                            Log.d("PhotoAlbumTabLayout", "onFling: swipe right");
                            swipeRight();
                        }
                    }
                    result = true;
                }
                return result;
            }
        });

        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(Tab tab) {
                int position = tab.getPosition();
                if (mTabSelectedListener != null) {
                    // Forwarded with the QR code flag looked up from the album at the same
                    // position.
                    mTabSelectedListener.onTabSelected(position, isQrCode(position));
                }

            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    private void initTabs() {
        // A null or empty list leaves the current tabs as they are.
        if (mPhotoAlbums == null || mPhotoAlbums.isEmpty()) {
            return;
        }
        removeAllTabs();
        for (PhotoAlbum photoAlbum : mPhotoAlbums) {
            // Each tab uses an inflated TextView as its custom view, which updateTabViews also
            // enables or disables.
            TextView tabTextView = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.brief_item_tab, this, false);
            tabTextView.setText(photoAlbum.getNameChinese());

            Tab tab = newTab();
            tab.setCustomView(tabTextView);
            this.addTab(tab);
        }
        resizeLayoutPadding();
    }

    private void updateTabViews() {
        // The map is rebuilt from scratch each time. Enable-only wins over disable-only when both
        // are set, and with neither set every tab is available. Tabs without a custom view get no
        // entry, and SparseBooleanArray.get returns false for a missing key, so moves never land
        // on them.
        if (mTabAvailabilityMap == null) {
            mTabAvailabilityMap = new SparseBooleanArray(getTabCount());
        } else {
            mTabAvailabilityMap.clear();
        }
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            boolean isQrCode = isQrCode(i);
            if (mEnableQrCodeOnly) {
                setTabEnabled(tab, isQrCode);
                tab.getCustomView().setEnabled(isQrCode);
                mTabAvailabilityMap.put(i, isQrCode);
            } else if (mDisableQrCodeOnly) {
                setTabEnabled(tab, !isQrCode);
                tab.getCustomView().setEnabled(!isQrCode);
                mTabAvailabilityMap.put(i, !isQrCode);
            } else {
                setTabEnabled(tab, true);
                tab.getCustomView().setEnabled(true);
                mTabAvailabilityMap.put(i, true);
            }
        }
    }

    private void swipeLeft() {
        moveToPreviousTab();
    }

    private void swipeRight() {
        moveToNextTab();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
    }

    public void setPhotoAlbums(List<PhotoAlbum> photoTypes) {
        this.mPhotoAlbums = photoTypes;
        // Tabs are rebuilt here, but the availability map and enabled states are not. Calling a
        // mode setter afterwards brings them in line with the new tabs.
        initTabs();
    }

    public boolean isCurrentSelectionQrCode() {
        return isQrCode(getSelectedTabPosition());
    }

    public void moveToNextTab() {
        int currentPosition = getSelectedTabPosition();
        if (currentPosition + 1 < this.getTabCount()) {
            int newPosition = currentPosition + 1;
            // With no map yet, any neighbour may be chosen. Otherwise an unavailable neighbour
            // stops the move instead of being skipped over.
            if (mTabAvailabilityMap == null || mTabAvailabilityMap.get(newPosition)) {
                switchToTab(newPosition);
            }
        }
    }

    public void moveToPreviousTab() {
        int currentPosition = getSelectedTabPosition();
        if (currentPosition - 1 >= 0) {
            int newPosition = currentPosition - 1;
            if (mTabAvailabilityMap == null || mTabAvailabilityMap.get(newPosition)) {
                switchToTab(newPosition);
            }
        }
    }

    public void switchToTab(int position) {
        Tab tab = this.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void switchTabByPhotoType(String type) {
        if (TextUtils.isEmpty(type) || mPhotoAlbums == null || mPhotoAlbums.isEmpty()) {
            return;
        }
        int position = -1;
        // The first album whose type matches wins, and its list index is its tab position. An
        // unknown type changes nothing.
        for (int i = 0; i < mPhotoAlbums.size(); i++) {
            PhotoAlbum photoAlbum = mPhotoAlbums.get(i);
            if (type.equals(photoAlbum.getType())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            switchToTab(position);
        }
    }

    public void setEnableQrCodeOnly(boolean enableQrCodeOnly) {
        mEnableQrCodeOnly = enableQrCodeOnly;
        updateTabViews();
    }

    public void setDisableQrCodeOnly(boolean disableQrCodeOnly) {
        mDisableQrCodeOnly = disableQrCodeOnly;
        updateTabViews();
    }

    /**
     * Clears both modes, so every tab is enabled again.
     */
    public void setAllItemsEnabled() {
        mEnableQrCodeOnly = false;
        mDisableQrCodeOnly = false;
        updateTabViews();
    }

    private boolean isQrCode(int position) {
        // A null album list counts as no QR code.
        return mPhotoAlbums == null ? false : "qrcode".equals(mPhotoAlbums.get(position).getType());
    }

    private void resizeLayoutPadding() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener does nothing until tabs exist, then runs once and removes itself,
                // so the padding is set only once.
                if (PhotoAlbumTabLayout.this.getTabCount() != 0) {
                    // Child 0 of the TabLayout is the tab strip, and its first and last children
                    // are the first and last tab views.
                    View firstChild = ((ViewGroup) PhotoAlbumTabLayout.this.getChildAt(0)).getChildAt(0);
                    View lastChild = ((ViewGroup) PhotoAlbumTabLayout.this.getChildAt(0)).getChildAt(((ViewGroup) PhotoAlbumTabLayout.this.getChildAt(0)).getChildCount() - 1);
                    if (firstChild != null && lastChild != null) {
                        // Start and end padding of half the bar width minus half the edge tab's
                        // width let the edge tabs scroll to the centre. A 1080 px bar and a 200 px
                        // first tab give 440 px of start padding.
                        ViewCompat.setPaddingRelative(PhotoAlbumTabLayout.this.getChildAt(0), PhotoAlbumTabLayout.this.getWidth() / 2 - firstChild.getWidth() / 2, 0, PhotoAlbumTabLayout.this.getWidth() / 2 - lastChild.getWidth() / 2, 0);
                    }

                    PhotoAlbumTabLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void setTabEnabled(Tab tab, boolean enable) {
        // The strip's child at the tab's position is the tab's own view, which is enabled
        // separately from its custom view.
        final ViewGroup mTabStrip = (ViewGroup) this.getChildAt(0);
        if (mTabStrip != null) {
            View tabView = mTabStrip.getChildAt(tab.getPosition());
            tabView.setEnabled(enable);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean isQrCode);
    }
}
