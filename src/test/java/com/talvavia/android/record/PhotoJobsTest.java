/*
 * Robolectric tests of the record form's photo flow: capturing in the camera tab, rotating and
 * cropping that picture, editing albums in the album editor and viewing an uploaded photo from the
 * cloud detail screen. Each test starts a screen from an intent caught on a host or form shadow,
 * passes it through `crossed` so its extras arrive parcelled, and hands results back with
 * `receiveResult` under the started intent. State carries between steps through the CROP shared
 * preferences, files in the cache and files directories, and drafts in CacheCloudRepository. The
 * static helpers have no access modifier, so other tests in this package can call them, as
 * RelateJobsTest does with `find`.
 */
package com.talvavia.android.record;

import static com.talvavia.android.record.InputJobsTest.album;
import static com.talvavia.android.record.InputJobsTest.albums;
import static com.talvavia.android.record.InputJobsTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvavia.android.AppTest;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.piasy.biv.view.BigImageView;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.CropActivity;
import com.talvavia.android.ui.activity.InputActivity;
import com.talvavia.android.ui.activity.PhotoAlbumActivity;
import com.talvavia.android.ui.fragment.CameraFragment;
import com.talvavia.android.ui.view.rotate_image_view.OverlayView;
import com.talvavia.android.ui.view.rotate_image_view.RotateImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.time.Duration;

/** Crop and rotate, the photo album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest extends AppTest {

    /**
     * Waits for the capture button to become enabled before clicking it, then waits for the take
     * button to appear, so callers always begin with buttonTake visible.
     */
    static void capture(View camera) {
        waitUntil(() -> camera.findViewById(R.id.imageViewCapture).isEnabled());
        camera.findViewById(R.id.imageViewCapture).performClick();
        waitUntil(() -> camera.findViewById(R.id.buttonTake).getVisibility() == View.VISIBLE);
    }

    /** Lets frames pass (layout, animations) until the condition holds. */
    static void frames(BooleanSupplier condition) {
        // Runs at most 200 rounds, and each round moves the main looper's clock on by 20 ms. That
        // caps the wait at about 4 s of looper time. The 10 ms real sleep in each round gives
        // other threads time to run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked again after the loop, so one that never became true fails here
        // with this message rather than letting the test go on.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * Sends a single straight gesture that shares down time t: a down at (x1, y1), one move to
     * (x2, y2) 10 ms later and an up there at 20 ms. The coordinates are in the view's own frame.
     */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void rotatesAndCropsThePreviewAndTakesTheCroppedPicture() throws Exception {
        signIn("13800000001");
        InputJobsTest.label("https://app.example/q1/uuid-7/ABCD12345", false);
        InputActivity activity = InputJobsTest.openNew();
        // The form loads its albums asynchronously, so the test waits for all five before
        // switching tabs and looking albums up by type.
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager and the tab strip are both moved to index 1 before the camera fragment's view
        // is fetched.
        InputJobsTest.selectTab(activity, 1);
        View camera = fragment(activity, CameraFragment.class).getView();
        RotateImageView preview = find(camera, RotateImageView.class);
        capture(camera);
        // A non-identity image matrix means the preview has placed its bitmap, so rotating and
        // cropping act on a positioned picture.
        frames(() -> preview.getWidth() > 0 && !preview.getImageMatrix().isIdentity()); // laid out and placed

        // One left turn and then crop: the crop screen must start for result with request code 3
        // and an ANGLE_KEY of 90 (within 1). The FILE_PATH_KEY path is kept so it can be compared
        // with the crop's result.
        camera.findViewById(R.id.imageButtonRotateLeft).performClick();
        camera.findViewById(R.id.imageButtonCrop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("crop not started", started);
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        assertEquals(90f, started.intent.getFloatExtra("ANGLE_KEY", 0), 1f);
        String path = started.intent.getStringExtra("FILE_PATH_KEY");

        // the help animation (shown once) has been seen
        app().getSharedPreferences("CROP", Context.MODE_PRIVATE).edit().putBoolean("IS_SHOW_CROP_HELP_ANIMATION", true)
                .commit();
        // setup drives the activity through create, start and resume with the caught intent, so
        // CropActivity reads the same extras the camera sent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        View image = crop.findViewById(R.id.rotateImageView);
        frames(() -> image.getWidth() > 0 && !((RotateImageView) image).getImageMatrix().isIdentity());
        View overlay = crop.findViewById(R.id.overlayView);
        // cx and cy are the overlay's centre in its own coordinates, and both drags are measured
        // from that point.
        float cx = overlay.getWidth() / 2f;
        float cy = overlay.getHeight() / 2f;
        drag(overlay, cx - 5, cy - 5, cx + 5, cy + 5); // too small: the file is kept as it is
        crop.findViewById(R.id.buttonDone).performClick();
        // After the tiny drag, done leaves the screen open.
        assertFalse(crop.isFinishing());
        // A 200 by 200 drag around the centre makes a real crop, and the control bar must then be
        // showing.
        drag(overlay, cx - 100, cy - 100, cx + 100, cy + 100);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.linearLayoutControl).getVisibility());
        crop.findViewById(R.id.buttonDone).performClick();
        assertTrue(crop.isFinishing());
        // The result carries code 1 and the same path, so the cropped picture is written back to
        // the file it came from.
        assertEquals(1, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(path, result.getStringExtra("FILE_PATH_KEY"));
        // Decoding only the bounds reads the file's size without loading its pixels. Both sides
        // being under the asserted 640 by 480 shows the smaller crop is what now sits on disk.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertTrue(size.outWidth + "x" + size.outHeight, size.outWidth < 640 && size.outHeight < 480);

        // The crop result returns to the form under the request it was started with. The camera
        // tab then shows take again, and taking saves the cropped file as the only doorplate
        // photo.
        shadowOf(activity).receiveResult(started.intent, 1, result);
        waitUntil(() -> camera.findViewById(R.id.buttonTake).getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.buttonTake).performClick();
        waitUntil(() -> album(activity, "doorplate").getPhotos().size() == 1);
        assertTrue(new File(album(activity, "doorplate").getPhotos().get(0).getPath()).exists());
    }

    @Test
    public void aSquareCropDraggedUpAndLeftStaysInsideTheImage() throws Exception {
        // A 640 by 480 solid blue JPEG gives a known picture to crop.
        File file = new File(app().getCacheDir(), "avatar.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app().getSharedPreferences("CROP", Context.MODE_PRIVATE).edit().putBoolean("IS_SHOW_CROP_HELP_ANIMATION", true)
                .commit();
        Activity host = Robolectric.setupActivity(Activity.class);
        // The crop is started through CropActivity's own static helper. The intent that helper
        // records on the host is then replayed into a built CropActivity.
        CropActivity.startActivityForResult(file.getPath(), 0, true, host, 2);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        RotateImageView image = crop.findViewById(R.id.rotateImageView);
        frames(() -> image.getWidth() > 0 && !image.getImageMatrix().isIdentity());
        // Mapping the drawable's bounds through the image matrix gives the area where the picture
        // sits inside the view, and the crop must stay within it.
        RectF imageRect = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(imageRect);

        // from just below the image's top edge, up past it and far to the left
        drag(crop.findViewById(R.id.overlayView), imageRect.centerX() + 50, imageRect.top + 60,
                imageRect.centerX() - 150, imageRect.top - 40);

        // The drag starts 50 px right of centre and 60 px below the picture's top, then moves 200
        // px left and 100 px up, crossing the top by 40 px. The overlay must still give a rect
        // with equal sides (within 0.01) that lies inside the picture.
        RectF cropRect = ((OverlayView) crop.findViewById(R.id.overlayView)).getCropViewRect();
        assertEquals(cropRect.width(), cropRect.height(), 0.01f);
        assertTrue(cropRect + " in " + imageRect, imageRect.contains(cropRect));
    }

    /**
     * Writes a three-byte file and returns an unsaved Photo that points to it. The bytes are not
     * an image; callers only check whether the file exists. Using the same name twice rewrites one
     * file, so both photos share its path.
     */
    static Photo photo(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Photo photo = new Photo();
        photo.setPath(file.getPath());
        return photo;
    }

    /**
     * The photos go into an ArrayList because the album editor removes and moves photos, and a
     * bare Collections.singletonList would throw on those changes.
     */
    static PhotoAlbum albumOf(String type, String name, Photo photo) {
        PhotoAlbum album = new PhotoAlbum(type, name);
        album.setPhotos(new ArrayList<>(Collections.singletonList(photo)));
        return album;
    }

    @Test
    public void albumEditorDeletesKeepingSharedFilesMovesSetsTheDefaultAndTheFormTakesItBack() throws Exception {
        signIn("13800000001");
        CacheCloud own = CommitJobsTest.draft(1000L, "甲", null, 0, "AAAA11111");
        // This is the first album's photo path. The second draft points at the same file, so
        // deleting the photo from one draft must leave the file in place.
        String shared = own.getPhotoAlbumList().get(0).getPhotos().get(0).getPath();
        // door.jpeg is written here and again on the next line, so this path equals the path of
        // the photo put in the doorplate album.
        String door = photo("door.jpeg").getPath();
        own.getPhotoAlbumList().add(albumOf("doorplate", "门牌", photo("door.jpeg")));
        own.getPhotoAlbumList().add(albumOf("other", "其他", photo("other.jpeg")));
        CacheCloudRepository.getInstance().insertOrReplace(own);
        CacheCloud second = CommitJobsTest.draft(2000L, "乙", null, 0, "AAAA22222");
        second.getPhotoAlbumList().get(0).getPhotos().get(0).setPath(shared);
        CacheCloudRepository.getInstance().insertOrReplace(second);

        Activity host = Robolectric.setupActivity(Activity.class);
        // Opens the form on the draft stored under time 1000, which is the first draft created
        // above.
        InputActivity.startActivity(host, 1000L, 1L, 1L);
        InputActivity form = Robolectric.buildActivity(InputActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Waiting for the other album's photo as well confirms that the stored draft, not an empty
        // form, has loaded.
        waitUntil(() -> albums(form) != null && albums(form).size() == 5
                && album(form, "other").getPhotos().size() == 1);
        RecyclerView types = form.findViewById(R.id.rvTypes);
        // Clicking the first type row starts the album editor for result. Its intent is parcelled
        // before the build, so the editor works on unparcelled copies of the album list.
        types.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumActivity.class.getName(), started.intent.getComponent().getClassName());
        PhotoAlbumActivity editor = Robolectric.buildActivity(PhotoAlbumActivity.class, crossed(started.intent))
                .setup().get();
        ViewPager pager = editor.findViewById(R.id.viewPager);

        // the QR photo's file is another draft's too: it stays; deleting from the empty album only tells so
        editor.onMenuItemClick(new RoboMenuItem(R.id.delete));
        // The first deletion empties page 0, yet the file survives because the second draft still
        // uses it.
        waitUntil(() -> pagerAlbum(editor, 0).isEmpty());
        assertTrue(new File(shared).exists());
        editor.onMenuItemClick(new RoboMenuItem(R.id.delete));
        assertEquals("该种类下没有图片", ShadowToast.getTextOfLatestToast());

        // the other photo's file is this draft's only: it goes
        pager.setCurrentItem(4);
        // The path is read before deleting, because the album is empty afterwards.
        String other = pagerAlbum(editor, 4).get(0).getPath();
        editor.onMenuItemClick(new RoboMenuItem(R.id.delete));
        waitUntil(() -> pagerAlbum(editor, 4).isEmpty());
        assertFalse(new File(other).exists());

        // move the doorplate photo to the nameplates, then make nameplate the default
        pager.setCurrentItem(1);
        // Asks to move the current page's doorplate photo. The chooser dialog lists only the
        // target albums.
        editor.onMenuItemClick(new RoboMenuItem(R.id.switch_photo_type));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[二维码, 铭牌, 注册证]", dialog.getItems().toString()); // not its own album nor 其他
        // Idling lets the dialog's list lay out, so its child views exist to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the second choice empties the doorplate page and puts the same door file first
        // in the nameplate page.
        dialog.getRecyclerView().getChildAt(1).performClick();
        assertTrue(pagerAlbum(editor, 1).isEmpty());
        assertEquals(door, pagerAlbum(editor, 2).get(0).getPath());
        pager.setCurrentItem(2);
        // set_default on the nameplate page finishes the editor with result code 1 and nameplate
        // in RESULT_ADD_KEY.
        editor.onMenuItemClick(new RoboMenuItem(R.id.set_default));
        assertTrue(editor.isFinishing());
        assertEquals(1, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("nameplate", result.getStringExtra("RESULT_ADD_KEY"));

        // The result is parcelled on its way back as well. Once the QR photo is gone, no photo
        // carries the draft's code, so the form's short code list empties. The moved photo heads
        // the nameplate album.
        shadowOf(form).receiveResult(started.intent, 1, crossed(result));
        waitUntil(() -> InputJobsTest.shortCodes(form).isEmpty());
        assertEquals(door, album(form, "nameplate").getPhotos().get(0).getPath());
        assertTrue(album(form, "qrcode").getPhotos().isEmpty());
    }

    @Test
    public void everyCodeThatNoPhotoCarriesLeavesTheFormWhenTheAlbumEditorReturns() throws Exception {
        signIn("13800000001");
        CacheCloud draft = CommitJobsTest.draft(1000L, "甲", null, 0, "AAAA11111");
        // a code whose photo is gone, listed before the one that keeps its photo
        draft.getShortCodes().add(0, new QrCode("", "BBBB22222"));
        CacheCloudRepository.getInstance().insertOrReplace(draft);

        Activity host = Robolectric.setupActivity(Activity.class);
        InputActivity.startActivity(host, 1000L, 1L, 1L);
        InputActivity form = Robolectric.buildActivity(InputActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Both codes must be listed before the editor opens, so the later drop to one comes from
        // the editor's return.
        waitUntil(() -> albums(form) != null && InputJobsTest.shortCodes(form).size() == 2);
        ((RecyclerView) form.findViewById(R.id.rvTypes)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        PhotoAlbumActivity editor = Robolectric.buildActivity(PhotoAlbumActivity.class, crossed(started.intent))
                .setup().get();
        // Backing out with no edits still leaves a result intent, which is fed back to the form.
        editor.onBackPressed();

        shadowOf(form).receiveResult(started.intent, 1, crossed(shadowOf(editor).getResultIntent()));
        // Only AAAA11111 remains, because it is the one code that a photo still carries.
        waitUntil(() -> InputJobsTest.shortCodes(form).size() == 1);
        assertEquals("AAAA11111", InputJobsTest.shortCodes(form).get(0).getCode());
    }

    /** The intent as another activity gets it: through a parcel, as the system hands it over. */
    static Intent crossed(Intent intent) {
        // The parcel is rewound to position 0 after writing, because reading starts at the current
        // position and would otherwise begin past the data. The copy is built before the parcel is
        // recycled, and its extras are new objects that the caller's intent does not share.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Reads the photos at one pager position from the album list in the editor's intent. The tests
     * use this to see the editor's deletions and moves.
     */
    static List<Photo> pagerAlbum(PhotoAlbumActivity editor, int position) {
        List<PhotoAlbum> albums = editor.getIntent().getParcelableArrayListExtra("PHOTO_ALBUM_LIST_KEY");
        return albums.get(position).getPhotos();
    }

    /**
     * Searches depth-first, checking each view before its children. It returns the first view of
     * the given type in child-index order, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first photo thumbnail of the cloud detail's albums (an image in a photos list). */
    static View thumbnail(View view) {
        // Matches only an ImageView whose direct parent is the RecyclerView with id
        // recyclerViewPhotos. The rest of the tree is searched in the same depth-first order as
        // `find`.
        if (view instanceof ImageView && view.getParent() instanceof RecyclerView
                && ((View) view.getParent()).getId() == R.id.recyclerViewPhotos) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = thumbnail(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cloudDetailShowsAnUploadedPhotoInTheViewerWithoutEditActions() throws Exception {
        signIn("13800000001");
        CacheCloud draft = CommitJobsTest.draft(1000L, "监护仪", "readyToCommit", 0, "CCCC11111");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Writes a real 64 by 48 JPEG over the draft's first photo file, so the commit uploads a
        // decodable picture.
        try (FileOutputStream out = new FileOutputStream(draft.getPhotoAlbumList().get(0).getPhotos().get(0).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload counts as done once the repository no longer holds the draft under time 1000.
        CommitJobsTest.runCommitService();
        waitUntil(() -> CacheCloudRepository.getInstance().cacheCloudForTime(1000L) == null);

        // The detail screen is opened straight from an intent carrying the cloud, preparation and
        // organization ids.
        Intent intent = new Intent(app(), CloudDetailActivity.class).putExtra("CLOUD_ID_KEY", 3L)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        CloudDetailActivity detail = Robolectric.buildActivity(CloudDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> thumbnail(root) != null);
        thumbnail(root).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), started.getComponent().getClassName());

        PhotoAlbumActivity viewer = Robolectric.buildActivity(PhotoAlbumActivity.class, crossed(started)).setup().get();
        // An empty toolbar menu shows that the viewer offers no edit actions.
        assertEquals(0, ((Toolbar) viewer.findViewById(R.id.toolBar)).getMenu().size());
        BigImageView big = find(viewer.findViewById(R.id.viewPager), BigImageView.class);
        // The picture counts as loaded once the BigImageView's first child has a drawable. The
        // server must also have received a GET under /files/.
        waitUntil(() -> ((ImageView) big.getChildAt(0)).getDrawable() != null);
        assertTrue(received("GET /files/"));
    }
}
