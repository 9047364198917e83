/*
 * Tests the input form's camera page and its submission. label renders a QR code into a JPEG and
 * points the CameraView image property at that file, which the camera page then reads as its
 * picture. scanAndShoot and shoot click through the camera controls. albums, album and shortCodes
 * reach into the form's fragment and adapter to read what was captured. The tests cover decoding a
 * label and checking its code with the server, the warning for a code already in use, the blur
 * check, the checks made on submit, queuing a submitted draft, and saving a draft on back.
 * DeviceInfoJobsTest reuses these static helpers.
 */
package com.talvavia.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.service.CommitService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.cameraview.CameraView;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.utils.QrCodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.talvavia.android.AppTest;
import com.talvavia.android.ui.activity.InputActivity;
import com.talvavia.android.ui.fragment.CameraFragment;
import com.talvavia.android.ui.fragment.DeviceInfoInputFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The input form and its camera page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputJobsTest extends AppTest {

    static InputActivity openNew() {
        // InputActivity.startActivity needs a host to start from. The intent it starts is taken
        // from the host's shadow and used to build and set up the form, so the extras are the ones
        // the app itself puts.
        Activity host = Robolectric.setupActivity(Activity.class);
        InputActivity.startActivity(host, 1L, 1L);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T fragment(InputActivity activity, Class<T> type) {
        // Returns the first fragment of the given type, or null if none is attached; callers
        // dereference the result directly.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A JPEG of a QR label carrying the given text (a white margin round it), or of a blurred copy of it. */
    static File label(String text, boolean blurred) throws Exception {
        // The 400-pixel code is drawn at (120, 40) on a 640x480 white page, leaving margins of
        // 640-120-400 = 120 at the sides and 480-40-400 = 40 at the top and bottom.
        Bitmap qr = QrCodeUtils.generateQrCode(text, 400);
        Bitmap page = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, 120, 40, null);
        if (blurred) {
            // Scaling down to 40x30 (one sixteenth per side) and back up with filtering smears the
            // code's modules, giving a blurred copy of the same label.
            Bitmap small = Bitmap.createScaledBitmap(page, 40, 30, true);
            page = Bitmap.createScaledBitmap(small, 640, 480, true);
        }
        File file = File.createTempFile("label", ".jpg", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The camera page reads the picture from this property, so each call replaces the image
        // for every later shot.
        System.setProperty(CameraView.IMAGE_PROPERTY, file.getPath());
        return file;
    }

    static List<PhotoAlbum> albums(InputActivity activity) {
        // Reads the albums from the input fragment's listener; the result is null until the form's
        // data arrives, which is why callers test for null before size.
        return fragment(activity, DeviceInfoInputFragment.class).getDeviceInfoInputListener().getData();
    }

    static PhotoAlbum album(InputActivity activity, String type) {
        for (PhotoAlbum album : albums(activity)) {
            if (album.getType().equals(type)) {
                return album;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<QrCode> shortCodes(InputActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewShortCodes);
        // The cast is unchecked because the adapter's element type is not known at run time.
        return ((ListDelegationAdapter<QrCode>) list.getAdapter()).getDataSets();
    }

    /** Opens the camera page on the QR tab, lets it decode the label, then shoots and takes the picture. */
    static void scanAndShoot(InputActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        View qrText = fragment(activity, CameraFragment.class).getView().findViewById(R.id.textViewQrCode);
        // The QR text view becomes visible once the camera page has decoded a code from the
        // current image.
        waitUntil(() -> qrText.getVisibility() == View.VISIBLE);
        shoot(activity);
    }

    static void shoot(InputActivity activity) {
        View camera = fragment(activity, CameraFragment.class).getView();
        View take = camera.findViewById(R.id.buttonTake);
        // The capture button is enabled only once the camera is ready. After the capture, the take
        // button appears to keep the shot, and clicking it adds the photo to the album of the
        // selected tab.
        waitUntil(() -> camera.findViewById(R.id.imageViewCapture).isEnabled());
        camera.findViewById(R.id.imageViewCapture).performClick();
        waitUntil(() -> take.getVisibility() == View.VISIBLE);
        take.performClick();
    }

    @Test
    public void capturesTheQrLabelAndAddsItToTheForm() throws Exception {
        signIn("13800000001");
        label("https://app.example/q1/uuid-7/ABCD12345", false);
        InputActivity activity = openNew();
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);

        scanAndShoot(activity);
        waitUntil(() -> album(activity, "qrcode").getPhotos().size() == 1);
        // Each decoded code is checked with the server's exists endpoint for organization 1.
        assertTrue(received("GET /mobile/organization/1/item/short-code/ABCD12345/exists"));
        Photo photo = album(activity, "qrcode").getPhotos().get(0);
        assertEquals("ABCD12345", photo.getShortCode());
        assertEquals("ABCD12345", shortCodes(activity).get(0).getCode());
        assertTrue(new File(photo.getPath()).exists());
        // The photo is saved under the app's files directory and stored in the repository under
        // its autoId.
        assertEquals(app().getFilesDir(), new File(photo.getPath()).getParentFile());
        assertEquals(photo.getPath(), CacheCloudRepository.getInstance().photo(photo.getAutoId()).getPath());
    }

    @Test
    public void aLabelWhoseCodeIsTakenIsWarnedOf() throws Exception {
        signIn("13800000001");
        label("https://scan.example/A1B2C3D4E", false); // the seed's item 1 carries this code
        InputActivity activity = openNew();
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The warning is a toast with exactly this text.
        waitUntil(() -> "短码 A1B2C3D4E 已被占用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received("GET /mobile/organization/1/item/short-code/A1B2C3D4E/exists"));
        // only a warning: the code is still shown for the next photo, which the user may retake
        View camera = fragment(activity, CameraFragment.class).getView();
        // The decoded code stays visible after the warning.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.textViewQrCode).getVisibility());
    }

    static void selectTab(InputActivity activity, int position) {
        View camera = fragment(activity, CameraFragment.class).getView();
        ((TabLayout) camera.findViewById(R.id.photoAlbumsTabLayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blurredPictureAsksForConfirmationASharpOneDoesNot() throws Exception {
        signIn("13800000001");
        label("https://app.example/q1/uuid-7/ABCD12345", true);
        InputActivity activity = openNew();
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Tab 1 is the camera tab whose album the test then reads as "doorplate".
        selectTab(activity, 1);
        shoot(activity);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("模糊检测", dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("较大的可能"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick(); // retake
        // Choosing retake leaves the album empty.
        assertEquals(0, album(activity, "doorplate").getPhotos().size());

        label("https://app.example/q1/uuid-7/ABCD12345", false);
        shoot(activity);
        waitUntil(() -> album(activity, "doorplate").getPhotos().size() == 1);
        // Across the whole test only one blur dialog was shown, so the sharp retake passed without
        // asking.
        assertEquals(1, blurDialogs());
    }

    @Test
    public void submitSavesTheDraftReadyToCommitAndTheServiceUploadsIt() throws Exception {
        signIn("13800000001");
        label("https://app.example/q1/uuid-7/ABCD12345", false);
        InputActivity activity = openNew();
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        scanAndShoot(activity);
        waitUntil(() -> album(activity, "qrcode").getPhotos().size() == 1);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        ((EditText) activity.findViewById(R.id.editTextDeviceName)).setText("监护仪");

        activity.findViewById(R.id.btCommit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog names the albums that are still empty: only the QR photo was taken.
        assertEquals("门牌、铭牌、注册证", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // The submitted draft is now the one waiting to be committed.
        CacheCloud draft = CacheCloudRepository.getInstance().getNeedCommitCacheCloud();
        assertEquals("readyToCommit", draft.getCacheCloudStatus());
        assertEquals("监护仪", draft.getName());
        String path = draft.getPhotoAlbumList().get(0).getPhotos().get(0).getPath();

        assertTrue(runStartedServices(CommitService.class) > 0);
        // the queue is read in several steps, so it can look empty while the draft changes state: the request first
        waitUntil(() -> received("POST /mobile/preparation/1/cloud")
                && CacheCloudRepository.getInstance().getNeedCommitCacheCloud() == null);
        assertTrue(received("POST /fdn/v1/files"));
        // The local photo file is deleted once the upload has gone through.
        assertFalse(new File(path).exists());
        assertTrue(server().requests().toString(), server().requests().toString().contains("ABCD12345"));
    }

    @Test
    public void submitChecksShortCodesAndTheQrAndPanoramaAlbums() {
        signIn("13800000001");
        InputActivity activity = openNew();
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        activity.findViewById(R.id.btCommit).performClick();
        // Checks run in order, and each click reports only the first failing one: short codes
        // first, then the QR album.
        assertEquals("短码不能为空", ShadowToast.getTextOfLatestToast());

        shortCodes(activity).add(new QrCode("", "ABCD12345"));
        activity.findViewById(R.id.btCommit).performClick();
        assertEquals("二维码图片不能为空", ShadowToast.getTextOfLatestToast());
        // Once album 4 carries this name, the message covers both the QR and panorama albums;
        // after a QR photo is added, only the panorama one is missing.
        albums(activity).get(4).setNameChinese("全景");
        activity.findViewById(R.id.btCommit).performClick();
        assertEquals("二维码和全景图片不能为空", ShadowToast.getTextOfLatestToast());
        album(activity, "qrcode").getPhotos().add(new Photo());
        activity.findViewById(R.id.btCommit).performClick();
        assertEquals("全景图片不能为空", ShadowToast.getTextOfLatestToast());
        // None of the failed submits queued a draft.
        assertEquals(null, CacheCloudRepository.getInstance().getNeedCommitCacheCloud());
    }

    @Test
    public void loadsLastPicksAndADraftAndSavesChangesAsADraftOnBack() {
        signIn("13800000001");
        // Presets the last building as JSON, and it shows in the new form once the department
        // request has completed.
        app().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit()
                .putString("LAST_BUILDING", "{\"id\":2,\"name\":\"住院楼\"}").commit();
        InputActivity activity = openNew();
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        waitUntil(() -> received("GET /mobile/organization/1/department"));
        assertTrue(hasText(activity.findViewById(R.id.foregroundLinearLayoutBuilding), "住院楼"));

        // Leaving a form that was not changed saves no draft.
        activity.onBackPressed();
        assertEquals(0, CacheCloudRepository.getInstance().cacheClouds(1L).toBlocking().first().size());

        InputActivity second = openNew();
        waitUntil(() -> albums(second) != null && albums(second).size() == 5);
        ((EditText) second.findViewById(R.id.etMemo)).setText("三楼走廊");
        // Leaving after an edit saves a draft with a null status, so it is stored but not queued
        // for commit, and the save_temp_msg toast is shown.
        second.onBackPressed();
        assertEquals(app().getString(R.string.save_temp_msg), ShadowToast.getTextOfLatestToast());
        List<CacheCloud> drafts = CacheCloudRepository.getInstance().cacheClouds(1L).toBlocking().first();
        assertEquals(1, drafts.size());
        assertEquals(null, drafts.get(0).getCacheCloudStatus());

        Activity host = Robolectric.setupActivity(Activity.class);
        // Starting the form with the draft's time reopens that draft with its saved memo.
        InputActivity.startActivity(host, drafts.get(0).getTime(), 1L, 1L);
        InputActivity draft = Robolectric.buildActivity(InputActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        waitUntil(() -> albums(draft) != null && albums(draft).size() == 5);
        assertEquals("三楼走廊", ((EditText) draft.findViewById(R.id.etMemo)).getText().toString());
    }

    static long blurDialogs() {
        // Counts every blur dialog shown so far in the test, not just the latest one.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && "模糊检测".equals(((MaterialDialog) d).getTitleView().getText().toString())).count();
    }

    static boolean hasText(View view, String text) {
        return withText(view, text) != null;
    }

    static View withText(View view, String text) {
        // Depth-first search for the first view whose whole text equals the given one. Hidden
        // views are checked too, and null is returned when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
