/*
 * Exercises the drafts tab of the workspace on drafts stored straight into CacheCloudRepository:
 * their order, how they open, the upload queue controls, deletion of their photo files, and the
 * label of an unnamed draft. draft() saves each one with one photo in a panorama album, the way
 * the input screen saves it, and openDrafts switches the workspace pager to the drafts tab at
 * index 2. Tests check the list rows, the repository, the started activity or service, and whether
 * photo files still exist on disk.
 */
package com.talvavia.android.workspace;

import static com.talvavia.android.workspace.CloudListJobsTest.findText;
import static com.talvavia.android.workspace.CloudListJobsTest.openWorkspace;
import static com.talvavia.android.workspace.CloudListJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.ui.activity.InputActivity;
import com.talvavia.android.ui.activity.PreparationTaskActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The unsent drafts of a preparation. */
@Config(qualifiers = "h1600dp") // tall enough to lay out every row of a list
public class DraftsJobsTest extends AppTest {

    private static File photoFile(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        // createNewFile returns false when the file already exists, so each name must be fresh
        // within a test.
        assertTrue(file.createNewFile());
        return file;
    }

    /** A draft as the input screen saves it, with one photo in its panorama album. */
    private static CacheCloud draft(long time, String name, String status, File photoFile) {
        Photo photo = new Photo();
        photo.setPath(photoFile.getPath());
        PhotoAlbum album = new PhotoAlbum("panorama", "全景");
        album.setPhotos(new ArrayList<>(Arrays.asList(photo)));
        CacheCloud draft = new CacheCloud();
        draft.setTime(time);
        draft.setUpdateAt(time);
        draft.setPreparationId(1L);
        draft.setName(name);
        draft.setCacheCloudStatus(status);
        draft.setPhotoAlbumList(new ArrayList<>(Arrays.asList(album)));
        // Saved before the workspace opens, so the drafts tab finds it already stored.
        CacheCloudRepository.getInstance().insertOrReplace(draft);
        return draft;
    }

    private static PreparationTaskActivity openDrafts() {
        PreparationTaskActivity activity = openWorkspace();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        return activity;
    }

    @Test
    public void draftsListNewestFirstAndOpenOnlyWhenNotQueued() throws Exception {
        signIn("13800000001");
        // One file is shared by both drafts, so neither draft owns its photo alone.
        File shared = photoFile("talvavia_1.jpeg");
        draft(1000L, "旧草稿", null, shared);
        draft(2000L, "新草稿", "readyToCommit", shared);
        PreparationTaskActivity activity = openDrafts();
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> row(root, "新草稿") != null && row(root, "旧草稿") != null);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tab title counts both drafts, queued or not.
        waitUntil(() -> "草稿箱(2)".equals(tabs.getTabAt(2).getText().toString()));
        int[] newer = new int[2];
        int[] older = new int[2];
        row(root, "新草稿").getLocationOnScreen(newer);
        row(root, "旧草稿").getLocationOnScreen(older);
        // A smaller y coordinate on screen means higher up, so the newer draft (time 2000) is
        // listed above the older one (1000).
        assertTrue(newer[1] < older[1]);

        // a queued draft can't be edited
        row(root, "新草稿").performClick();
        // Clicking the queued "readyToCommit" draft starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(root, "旧草稿").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void priorityRequeuesFirstAndCancelTakesTheDraftOut() throws Exception {
        signIn("13800000001");
        draft(1000L, "旧草稿", "readyToCommit", photoFile("talvavia_1.jpeg"));
        draft(2000L, "新草稿", "readyToCommit", photoFile("talvavia_2.jpeg"));
        PreparationTaskActivity activity = openDrafts();
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> row(root, "旧草稿") != null);

        // Drains every service started so far, so the next getNextStartedService returns only the
        // one that the priority tap starts.
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop the services the app's start asked for
        }
        findText(row(root, "新草稿"), "优先上传").performClick();
        assertEquals("该设备将会优先上传", ShadowToast.getTextOfLatestToast());
        // After the priority tap, the newer draft (2000) is the next one to commit, ahead of the
        // older one.
        assertEquals(2000L, (long) CacheCloudRepository.getInstance().getNeedCommitCacheCloud().getTime());
        // The priority tap also starts the commit service.
        assertTrue(shadowOf(app()).getNextStartedService().getComponent().getClassName().endsWith("CommitService"));

        waitUntil(() -> row(root, "新草稿") != null && findText(row(root, "新草稿"), "取消") != null);
        findText(row(root, "新草稿"), "取消").performClick();
        // Cancel clears the draft's status, taking it out of the queue, so the older draft (1000)
        // is next again.
        assertNull(CacheCloudRepository.getInstance().cacheCloudForTime(2000L).getCacheCloudStatus());
        assertEquals(1000L, (long) CacheCloudRepository.getInstance().getNeedCommitCacheCloud().getTime());
    }

    @Test
    public void deleteRemovesTheDraftAndOnlyUnsharedPhotoFiles() throws Exception {
        signIn("13800000001");
        // The shared file belongs to both drafts; the own file is added only to the newer one.
        File shared = photoFile("talvavia_1.jpeg");
        File own = photoFile("talvavia_2.jpeg");
        draft(1000L, "旧草稿", null, shared);
        CacheCloud newer = draft(2000L, "新草稿", null, shared);
        newer.getPhotoAlbumList().get(0).getPhotos().add(photoOf(own));
        // The album was changed after the first save, so the draft is saved again for the list to
        // see both photos.
        CacheCloudRepository.getInstance().insertOrReplace(newer);
        PreparationTaskActivity activity = openDrafts();
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> row(root, "新草稿") != null);

        assertTrue(row(root, "新草稿").performLongClick());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> findText(dialog.getWindow().getDecorView(), "删除") != null);
        // Finds the delete entry of the dialog's item list by its text and clicks its row.
        row(dialog.getWindow().getDecorView(), "删除").performClick();
        waitUntil(() -> row(root, "新草稿") == null);
        assertNull(CacheCloudRepository.getInstance().cacheCloudForTime(2000L));
        // The file only the deleted draft used is removed, while the file the older draft still
        // uses is kept.
        assertFalse(own.exists());
        assertTrue(shared.exists());
        // The tab count falls from 2 to 1.
        waitUntil(() -> "草稿箱(1)".equals(((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).getText().toString()));
    }

    @Test
    public void aDraftWithoutANameIsShownByItsTimeOnA24HourClock() throws Exception {
        signIn("13800000001");
        // An afternoon time, so the label must show hour 15 and not 03 as a 12-hour clock would.
        long afternoon = new GregorianCalendar(2018, Calendar.MAY, 2, 15, 30, 0).getTimeInMillis();
        draft(afternoon, "", null, photoFile("talvavia_1.jpeg"));
        final View root = openDrafts().getWindow().getDecorView();
        waitUntil(() -> findText(root, "未命名") != null);
        // An empty name gives the placeholder followed by the time, formatted as year-month-day
        // hours:minutes:seconds.
        assertEquals("未命名 2018-05-02 15:30:00", ((TextView) findText(root, "未命名")).getText().toString());
    }

    /**
     * A photo with only its path set, as the drafts refer to their files by path.
     */
    private static Photo photoOf(File file) {
        Photo photo = new Photo();
        photo.setPath(file.getPath());
        return photo;
    }
}
