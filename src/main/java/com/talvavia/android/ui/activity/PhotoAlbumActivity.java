/*
 * Full-screen photo browser with one tab per PhotoAlbum. Each tab holds an inner ViewPager that
 * pages through that album's photos. Callers pass the album list and start indexes as intent
 * extras. When the delete flag is set, the menu can move or delete the photo on screen, and those
 * actions edit the list in place. The whole list goes back as the activity result on back, or when
 * a default type is chosen. The outer adapter records each tab's inner adapter and its selected
 * photo index in two sparse arrays. The menu actions read those arrays to find the photo on
 * screen, then refresh the affected pages and tab titles.
 */
package com.talvavia.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.databinding.ActivityPhotoAlbumBinding;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.bind_adapter.ImageBindAdapter;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles its own toolbar menu clicks. The menu is inflated only when the delete flag extra is
 * true, so in read-only mode no menu actions reach onMenuItemClick.
 */
public class PhotoAlbumActivity extends RxAppCompatActivity implements Toolbar.OnMenuItemClickListener {


    /**
     * Opens the browser in editable mode on the album at position, with the inner photo index
     * defaulting to 0 in initData. The list must really be an ArrayList, or the cast throws
     * ClassCastException here. The caller gets the list back under RESULT_KEY and a chosen type
     * under RESULT_ADD_KEY.
     */
    public static void startActivityForResult(int position, List<PhotoAlbum> photoAlbumList, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra(POSITION_KEY, position);
        intent.putParcelableArrayListExtra(PHOTO_ALBUM_LIST_KEY, (ArrayList<? extends Parcelable>) photoAlbumList);
        intent.putExtra(CAN_DELETE_FLAG_KEY, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Read-only entry that opens both a given album tab and a photo inside it. No delete flag is
     * set, so no menu appears, and no result is awaited even though back still sets one.
     */
    public static void startActivity(int position, int innerPosition, List<PhotoAlbum> photoAlbumList, Context context) {
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        intent.putParcelableArrayListExtra(PHOTO_ALBUM_LIST_KEY, (ArrayList<? extends Parcelable>) photoAlbumList);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(INNER_POSITION_KEY, innerPosition);
        context.startActivity(intent);
    }

    private ActivityPhotoAlbumBinding mBinding;
    private PhotoAlbumAdapter mAdapter;

    private View.OnClickListener mOnClickListener;

    /**
     * Read from the intent in initData; it decides whether onCreateOptionsMenu inflates any menu
     * at all.
     */
    private boolean mCanDelete;

    /**
     * Outer tab index and the photo index wanted inside it, both applied only when the activity
     * starts.
     */
    private int mPosition;
    private int mInnerPosition;
    /**
     * Set once the starting tab's inner pager has been moved to mInnerPosition. Any later rebuild
     * of that tab then starts at its first photo.
     */
    private boolean mFlag;

    private static final String POSITION_KEY = "POSITION_KEY";
    private static final String INNER_POSITION_KEY = "INNER_POSITION_KEY";
    private static final String PHOTO_ALBUM_LIST_KEY = "PHOTO_ALBUM_LIST_KEY";
    private static final String CAN_DELETE_FLAG_KEY = "CAN_DELETE_FLAG_KEY";
    /**
     * Package-visible keys that the calling activity reads from the result intent.
     */
    static final String RESULT_KEY = "RESULT_KEY";
    static final String RESULT_ADD_KEY = "RESULT_ADD_KEY";

    private List<PhotoAlbum> mPhotoAlbumList;

    private MenuItem mSwitchPhotoTypeItem;

    /**
     * Loading dialog built lazily on the first delete and reused by later deletes.
     */
    private MDXDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initView creates the adapter that initData fills, and initEvent sets
        // mOnClickListener before pages are built at layout, so the photo views can use it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_photo_album);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mAdapter = new PhotoAlbumAdapter();
        // Keeps every album page built at once. Each tab's inner adapter is therefore registered
        // in the sparse array, not only the tabs next to the current one.
        mBinding.viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        mBinding.viewPager.setAdapter(mAdapter);
    }

    private void initEvent() {
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.toolBar.setOnMenuItemClickListener(this);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the toolbar area. Every photo and hint page calls this, so tapping the
                // image shows or hides the bars.
                mBinding.appBarLayout.setVisibility(mBinding.appBarLayout.isShown() ? View.GONE : View.VISIBLE);
            }
        };
    }

    private void initData() {
        // Missing extras give false and 0, so a plain launch opens the first tab's first photo in
        // read-only mode.
        mCanDelete = getIntent().getBooleanExtra(CAN_DELETE_FLAG_KEY, false);
        mPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        mInnerPosition = getIntent().getIntExtra(INNER_POSITION_KEY, 0);
        mPhotoAlbumList = getIntent().getParcelableArrayListExtra(PHOTO_ALBUM_LIST_KEY);
        // The list is null when the launching intent carried no album list under this key.
        if (mPhotoAlbumList == null) {
            Toast.makeText(this, "没有图片啊，你这个程序有 bug", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mAdapter.setPhotoAlbumList(mPhotoAlbumList);
            mAdapter.notifyDataSetChanged();
            // Tab labels come from getPageTitle, so they show the album name plus a photo counter.
            mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
            // Selects the tab before the listener is added, so this first selection does not reach
            // setupItemVisible. onCreateOptionsMenu applies visibility for mPosition instead.
            mBinding.viewPager.setCurrentItem(mPosition);
            mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setupItemVisible(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press sends back the current list with a null type, whether or not anything
        // was edited.
        setActivityResult(mPhotoAlbumList, null);
        super.onBackPressed();
    }

    private void setActivityResult(List<PhotoAlbum> photoAlbumList, String type) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(RESULT_KEY, (ArrayList<? extends Parcelable>) photoAlbumList);
        data.putExtra(RESULT_ADD_KEY, type);
        // The result code is 1 rather than RESULT_OK, so callers must test for that value.
        setResult(1, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mCanDelete) {
            getMenuInflater().inflate(R.menu.menu_photo_album, menu);
            mSwitchPhotoTypeItem = menu.findItem(R.id.switch_photo_type);
            // The page listener never fired for the starting tab, so its visibility is set here
            // once the menu item exists.
            setupItemVisible(mPosition);
        }
        return true;
    }

    /**
     * Detects the default album by its tab title starting with the default tab name string, and
     * hides the move action there. Nothing happens when no menu was inflated.
     */
    private void setupItemVisible(int position) {
        if (mSwitchPhotoTypeItem != null) {
            if (mAdapter.getPageTitle(position).toString().startsWith(getString(R.string.photo_album_activity_default_tab_name))) {
                mSwitchPhotoTypeItem.setVisible(false);
            } else {
                mSwitchPhotoTypeItem.setVisible(true);
            }
        }
    }

    /**
     * A TabLayout tab does not re-read its title by itself. This pushes the new adapter title
     * after the photo count or inner index changes.
     */
    private void updateTab(int position) {
        TabLayout.Tab tabAt = mBinding.tabLayout.getTabAt(position);
        if (tabAt != null && mAdapter != null) {
            tabAt.setText(mAdapter.getPageTitle(position));
        }
        setupItemVisible(position);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_default:
                // Returns the list plus the type of the album on screen as the chosen type, then
                // closes without going through onBackPressed.
                setActivityResult(mPhotoAlbumList, mPhotoAlbumList.get(mBinding.viewPager.getCurrentItem()).getType());
                finish();
                break;
            case R.id.switch_photo_type: {
                int nowPosition = mBinding.viewPager.getCurrentItem();
                PhotoAlbum mPhotoAlbum = mPhotoAlbumList.get(nowPosition);
                final List<Photo> photos = mPhotoAlbum.getPhotos();
                if (photos == null || photos.isEmpty()) {
                    Toast.makeText(PhotoAlbumActivity.this, "该种类下没有图片", Toast.LENGTH_SHORT).show();
                } else {
                    // Destination choices are every album whose type differs from the current one
                    // and whose name is not the default tab name. Each is a fresh PhotoAlbum
                    // carrying only type and name.
                    final ArrayList<PhotoAlbum> photoAlba = new ArrayList<>();
                    for (PhotoAlbum photoAlbum : mPhotoAlbumList) {
                        if (!photoAlbum.getType().equals(mPhotoAlbumList.get(nowPosition).getType()) && !photoAlbum.getNameChinese().equals(getString(R.string.photo_album_activity_default_tab_name))) {
                            photoAlba.add(new PhotoAlbum(photoAlbum.getType(), photoAlbum.getNameChinese()));
                        }
                    }
                    new MaterialDialog.Builder(this)
                            .title(R.string.input_photo_activity_bottom_sheet_select_photo_type)
                            .items(photoAlba)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    // Maps the dialog row back to its index in mPhotoAlbumList by
                                    // type, reusing position. For example, with albums [A, B, C]
                                    // and B on screen, the dialog lists [A, C]; picking row 1 (C)
                                    // finds type C at index 2, so position becomes 2.
                                    PhotoAlbum temp = photoAlba.get(position);
                                    for (int i = 0; i < mPhotoAlbumList.size(); i++) {
                                        PhotoAlbum photoAlbum = mPhotoAlbumList.get(i);
                                        if (photoAlbum.getType().equals(temp.getType())) {
                                            position = i;
                                            break;
                                        }
                                    }
                                    // Takes the photo at the inner index recorded for the current
                                    // tab. SparseIntArray returns 0 for a tab whose inner pager
                                    // never reported a page, so that case takes the first photo.
                                    Photo photo = photos.remove(mAdapter.getSparseIntArray().get(nowPosition));
                                    // A destination album with no list gets an empty one, and the
                                    // moved photo is appended at its end.
                                    final PhotoAlbum photoAlbum = mPhotoAlbumList.get(position);
                                    if (photoAlbum.getPhotos() == null) {
                                        photoAlbum.setPhotos(new ArrayList<Photo>());
                                    }
                                    photoAlbum.getPhotos().add(photo);
                                    // The current tab's inner adapter exists because the user is
                                    // viewing it. The destination's adapter is null-checked
                                    // instead.
                                    mAdapter.getSparseArray().get(nowPosition).notifyDataSetChanged();
                                    final PhotoPagerAdapter photoPagerAdapter = mAdapter.getSparseArray().get(position);
                                    if (photoPagerAdapter != null) {
                                        photoPagerAdapter.notifyDataSetChanged();
                                    }
                                    // Both titles change, since one album lost a photo and the
                                    // other gained one, and the counter text depends on size.
                                    updateTab(nowPosition);
                                    updateTab(position);
                                    // Analytics event recording the source and destination album
                                    // types.
                                    AVAnalytics.onEvent(null, "input.album.transfer", AVAnalyticsUtils.map("from", mPhotoAlbum.getType(), "to", photoAlbum.getType()));
                                }
                            })
                            .show();
                }
            }
            break;
            case R.id.delete: {
                // Captured as final for the subscriber, which runs later on the main thread and
                // reads this tab's inner index again.
                final int nowPosition = mBinding.viewPager.getCurrentItem();
                final PhotoAlbum mPhotoAlbum = mPhotoAlbumList.get(nowPosition);
                List<Photo> photos = mPhotoAlbum.getPhotos();
                if (photos == null || photos.isEmpty()) {
                    Toast.makeText(PhotoAlbumActivity.this, "该种类下没有图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The photo to delete is fixed now, before the background work starts.
                    final Photo photo = photos.get(mAdapter.getSparseIntArray().get(nowPosition));
                    // File checks and deletion run on the io scheduler. Results are delivered on
                    // the main thread, where the list and views are changed.
                    Observable.fromCallable(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            String path = photo.getPath();
                            // The file is kept while another photo or a cached record still refers to it
                            boolean isReuse = false;
                            for (Photo p : photos) {
                                if (p != photo && p != null && !TextUtils.isEmpty(p.getPath()) && ObjectUtils.equals(p.getPath(), path)) {
                                    isReuse = true;
                                    break;
                                }
                            }
                            // The file is removed only when no other photo in this album shares
                            // the path and the repository check returns false. Otherwise only the
                            // list entry goes.
                            if (!isReuse && !CacheCloudRepository.getInstance().checkReference(photo)) {
                                if (!TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    // A missing path or a non-file is skipped without error, so
                                    // the photo is still removed from the list in onNext.
                                    if (file.exists() && file.isFile()) {
                                        boolean delete = file.delete();
                                        if (!delete) {
                                            // A failed delete goes to onError, so the photo stays
                                            // in the list and the error toast shows.
                                            throw new RuntimeException();
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Void>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // In RxJava 1, onStart runs on the subscribing thread before
                                    // the callable. Here that is the main thread, so the dialog
                                    // shows before any file work.
                                    if (mDialog == null) {
                                        mDialog = new MDXDialog.Builder(PhotoAlbumActivity.this)
                                                .showLoading(true)
                                                .animated(true)
                                                .cancelable(false)
                                                .build();
                                    }
                                    mDialog.show();
                                }

                                @Override
                                public void onCompleted() {
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // Reuses onCompleted only to dismiss the loading dialog.
                                    onCompleted();
                                    Toast.makeText(PhotoAlbumActivity.this, R.string.photo_album_activity_delete_error_tip, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Void aVoid) {
                                    // Analytics event recording the type of the album the photo
                                    // was deleted from.
                                    AVAnalytics.onEvent(null, "input.album.delete", AVAnalyticsUtils.map("type", mPhotoAlbum.getType()));
                                    // Removes by the inner index read at this moment through
                                    // List.remove(int). The inner adapter is then refreshed, and
                                    // the title's counter and total are updated.
                                    mPhotoAlbum.getPhotos().remove(mAdapter.getSparseIntArray().get(nowPosition));
                                    mAdapter.getSparseArray().get(nowPosition).notifyDataSetChanged();
                                    updateTab(nowPosition);
                                }
                            });
                }
            }
            break;
        }
        return true;
    }

    /**
     * One page per album. Each page is a freshly built inner ViewPager over that album's photos.
     */
    private class PhotoAlbumAdapter extends PagerAdapter {

        private List<PhotoAlbum> mPhotoAlbumList;

        /**
         * Tab index to the inner adapter last built for it. It is overwritten whenever that page
         * is built again.
         */
        private SparseArray<PhotoPagerAdapter> mSparseArray = new SparseArray<>();

        /**
         * Tab index to the photo index last selected there. Keys never stored read as 0.
         */
        private SparseIntArray mSparseIntArray = new SparseIntArray();

        public SparseArray<PhotoPagerAdapter> getSparseArray() {
            return mSparseArray;
        }

        @Override
        public int getCount() {
            // Returns 0 until initData sets the list, so the pager shows nothing before then.
            return mPhotoAlbumList != null ? mPhotoAlbumList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int i) {
            ViewPager viewPager = new ViewPager(container.getContext());
            viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
            final PhotoAlbum photoAlbum = mPhotoAlbumList.get(i);
            PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter();
            mSparseArray.put(i, photoPagerAdapter);
            photoPagerAdapter.setPhotos(photoAlbum.getPhotos());
            photoPagerAdapter.setName(photoAlbum.getNameChinese());
            viewPager.setAdapter(photoPagerAdapter);
            photoPagerAdapter.notifyDataSetChanged();
            // Only the starting tab, on its first build, jumps to the requested photo. The
            // listener is added afterwards, so the index has to be recorded and the title updated
            // by hand.
            if (i == mPosition && !mFlag) {
                viewPager.setCurrentItem(mInnerPosition);
                mSparseIntArray.put(mPosition, mInnerPosition);
                updateTab(mPosition);
                mFlag = true;
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Copy of i that this listener keeps as the tab it reports for.
                int viewPagerPosition = i;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // For example, swiping to photo index 2 in the album at tab 1 stores {1: 2}.
                    // The title then shows counter 3 out of that album's size.
                    mSparseIntArray.put(viewPagerPosition, position);
                    updateTab(i);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            container.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return viewPager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so no stale view
            // stays at a shifted index.
            return POSITION_NONE;
        }

        public void setPhotoAlbumList(List<PhotoAlbum> photoAlbumList) {
            this.mPhotoAlbumList = photoAlbumList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PhotoAlbum photoAlbum = mPhotoAlbumList.get(position);
            List<Photo> photos = photoAlbum.getPhotos();
            // Gives the bare name for zero or one photo. Otherwise the string is formatted with
            // the 1-based index and count; for example, index 0 in a three-photo album passes 1
            // and 3.
            return photos == null || photos.size() <= 1 ? photoAlbum.getNameChinese() :
                    getString(R.string.photo_album_activity_tab_layout_title, photoAlbum.getNameChinese(), mSparseIntArray.get(position) + 1, photos.size());
        }

        public SparseIntArray getSparseIntArray() {
            return mSparseIntArray;
        }
    }

    /**
     * Shows one page per photo in the list given by setPhotos, or a single hint page when that
     * list is null or empty.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<Photo> mPhotos;
        private String mName;

        @Override
        public int getCount() {
            // An empty or null album still reports one page, so the hint text appears instead of a
            // blank pager.
            return mPhotos == null || mPhotos.isEmpty() ? 1 : mPhotos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view;
            if (mPhotos != null && !mPhotos.isEmpty()) {
                BigImageView bigImageView = new BigImageView(container.getContext());
                view = bigImageView;
                bigImageView.setProgressIndicator(new ProgressPieIndicator());
                // Shows a progress pie while loading, with display optimisation turned off.
                bigImageView.setOptimizeDisplay(false);
                // Reads mOnClickListener at click time, so a listener assigned after this view was
                // built still runs.
                bigImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v);
                        }
                    }
                });
                Photo photo = mPhotos.get(position);
                // The complete-photo value is the model handed to ImageBindAdapter for loading
                // into the view.
                String model = photo.getCompletePhoto();
                ImageBindAdapter.loadImage(bigImageView, model);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                TextView textView = new TextView(container.getContext());
                // Hint page naming the album from setName, on a fixed opaque background, that
                // toggles the toolbar like a photo.
                textView.setText(getString(R.string.photo_album_activity_tab_layout_hint, mName));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(Color.argb(255, 39, 38, 55));
                // Passes the current value of mOnClickListener directly. This is null only if the
                // page were built before initEvent ran.
                textView.setOnClickListener(mOnClickListener);
                view = textView;
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Like the outer adapter, forces all photo pages to rebuild after a move or delete
            // shifts the list.
            return POSITION_NONE;
        }

        public void setPhotos(List<Photo> photos) {
            this.mPhotos = photos;
        }

        public void setName(String name) {
            this.mName = name;
        }

    }
}
