/*
 * Exercises the background upload of drafts. Drafts are written straight into
 * CacheCloudRepository, each with a small photo file, and then CommitService is started and run.
 * The test server's request log is read to see which drafts were sent and in what order. The
 * second test follows one draft per kind of failure. It then switches the active network off and
 * on through the connectivity shadow to check that only the network's return starts the service
 * again. DeviceInfoJobsTest reuses runCommitService.
 */
package com.talvavia.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talvavia.android.AppTest;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.service.CommitService;
import com.talvavia.android.ui.activity.CloudDetailActivity;

import com.talvavia.server.Backend;

import org.greenrobot.eventbus.EventBus;
import com.talvavia.server.Backend;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The background upload of drafts (CommitService) and its restart when the network returns. */
public class CommitJobsTest extends AppTest {

    /**
     * Records every RefreshCloud event posted while this object is registered on the default
     * EventBus. The list is synchronized so that adds on the delivering thread and reads from
     * waitUntil do not race.
     */
    public static class Refreshes {
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onRefresh(CloudDetailActivity.RefreshCloud event) {
            events.add(event);
        }
    }

    /** A draft of preparation 1 with one QR photo file not yet uploaded. */
    static CacheCloud draft(long time, String name, String status, long priority, String code) throws Exception {
        // The file name includes the draft time, so each draft in a test gets its own photo file;
        // the first test later checks that this file is deleted once its draft is committed.
        File file = new File(app().getFilesDir(), "talvavia_" + time + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        Photo photo = new Photo();
        photo.setId(0L);
        photo.setPath(file.getPath());
        photo.setShortCode(code);
        PhotoAlbum album = new PhotoAlbum("qrcode", "二维码");
        album.setPhotos(new ArrayList<>(Collections.singletonList(photo)));
        CacheCloud draft = new CacheCloud();
        draft.setTime(time);
        draft.setUpdateAt(time);
        draft.setPreparationId(1L);
        draft.setName(name);
        draft.setDeviceType("medical");
        draft.setShortCodes(new ArrayList<>(Collections.singletonList(new QrCode("", code))));
        draft.setPhotoAlbumList(new ArrayList<>(Collections.singletonList(album)));
        draft.setCacheCloudStatus(status);
        draft.setPriority(priority);
        // The service only sees drafts stored in the repository, so the draft must be saved here
        // and not just built.
        CacheCloudRepository.getInstance().insertOrReplace(draft);
        return draft;
    }

    /** Runs one CommitService (the host runs one instance at a time; the app's earlier starts are dropped). */
    static void runCommitService() {
        // Drains the shadow application's queue of started services, so that starts queued earlier
        // by the app are dropped and only the start below is run. The loop body is empty because
        // getNextStartedService removes each intent as it returns it.
        while (shadowOf(app()).getNextStartedService() != null) {
            // dropped
        }
        app().startService(new Intent(app(), CommitService.class));
        runStartedServices(CommitService.class);
    }

    static List<String> committedNames() {
        List<String> names = new ArrayList<>();
        for (String request : server().requests()) {
            // The trailing space after "cloud" keeps only creates; a longer path such as
            // .../cloud/1 does not match the prefix.
            if (request.startsWith("POST /mobile/preparation/1/cloud ")) {
                // The regex keeps only the value of the name field, so the list holds draft names
                // in the order the server got them.
                names.add(request.replaceAll(".*\"name\":\"([^\"]*)\".*", "$1"));
            }
        }
        return names;
    }

    @Test
    public void uploadsPhotosThenCommitsDraftsByStatePriorityAndAge() throws Exception {
        signIn("13800000001");
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        CacheCloud oldest = draft(1000L, "最早", "readyToCommit", 0, "AAAA11111");
        draft(2000L, "较新", "readyToCommit", 0, "AAAA22222");
        draft(3000L, "优先", "readyToCommit", 5, "AAAA33333");
        draft(4000L, "上传中", "committing", 0, "AAAA44444");
        draft(5000L, "已取消", null, 9, "AAAA55555");

        runCommitService();
        waitUntil(() -> committedNames().size() == 4);
        assertEquals("[上传中, 优先, 最早, 较新]", committedNames().toString());
        // Four file uploads, one per committed draft, each with its single photo.
        assertEquals(4, server().requests().stream().filter(r -> r.startsWith("POST /fdn/v1/files")).count());
        assertFalse(new File(oldest.getPhotoAlbumList().get(0).getPhotos().get(0).getPath()).exists());
        assertNull(CacheCloudRepository.getInstance().cacheCloudForTime(1000L));
        assertNotNull(CacheCloudRepository.getInstance().cacheCloudForTime(5000L));
        // One RefreshCloud event is expected per committed draft.
        waitUntil(() -> refreshes.events.size() == 4);
    }

    @Test
    public void serverErrorStoresItsMessageOtherErrorsRequeueAndTheNetworkRestartsTheQueue() throws Exception {
        signIn("13800000001");
        CacheCloud rejected = draft(1000L, "错任务", "readyToCommit", 0, "BBBB11111");
        // Moving the draft to preparation 99 makes the server reject it with a message. The
        // service stores that message and clears the status to null, which takes the draft out of
        // the queue without marking it as a network error.
        rejected.setPreparationId(99L);
        CacheCloudRepository.getInstance().insertOrReplace(rejected);
        runCommitService();
        waitUntil(() -> CacheCloudRepository.getInstance().cacheCloudForTime(1000L).getErrorMsg() != null);
        CacheCloud stored = CacheCloudRepository.getInstance().cacheCloudForTime(1000L);
        assertEquals("盘点任务不存在", stored.getErrorMsg());
        assertNull(stored.getCacheCloudStatus());
        assertFalse(stored.isNetError());

        draft(2000L, "断网", "readyToCommit", 3, "BBBB22222");
        // With the server stopped, the upload fails to connect. The draft stays readyToCommit and
        // is flagged isNetError, and its priority 3 is reset to 0.
        server().stop();
        runCommitService();
        waitUntil(() -> CacheCloudRepository.getInstance().cacheCloudForTime(2000L).isNetError());
        stored = CacheCloudRepository.getInstance().cacheCloudForTime(2000L);
        assertEquals("readyToCommit", stored.getCacheCloudStatus());
        assertEquals(0, stored.getPriority());
        Backend.restart();

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network info can be restored below.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The queue was drained by runCommitService, so a service found here could only have come
        // from the broadcast; with no active network, none may be started.
        assertNull(shadowOf(app()).getNextStartedService());
        shadowOf(cm).setActiveNetworkInfo(online);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the network is back, the same broadcast must start CommitService.
        assertEquals(CommitService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
