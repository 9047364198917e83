/*
 * Drives the main screen, opened on its messages tab, through the unread and read message lists.
 * It checks that tapping a message opens the cloud detail screen and that only an unread message
 * is sent to the server as read. The helpers find each list through the hasRead argument of its
 * child page and read that list's row texts, giving an empty list while the page has no view yet.
 * The paging test swaps the RxJava io scheduler for a TestScheduler so it decides when background
 * work runs, and feeds scroll events straight to the list's listeners. It then stops the server to
 * check that a refresh keeps the stored messages.
 */
package com.talvavia.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.fragment.MessageListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Messages, unread and read, paging, marking read and the local fallback. */
public class MessagesJobsTest extends AppTest {

    /**
     * Set by open(), which each test must call before list() or rows() read from it.
     */
    private MainActivity mActivity;

    /**
     * Walks the child fragments of the content fragment and returns the recycler of the first
     * MessageListFragment whose hasRead argument equals read and whose view exists; null means
     * that page is not there yet.
     */
    private RecyclerView list(boolean read) {
        Fragment messages = mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment page : messages.getChildFragmentManager().getFragments()) {
            if (page instanceof MessageListFragment && page.getArguments().getBoolean("hasRead") == read
                    && page.getView() != null) {
                return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    private List<String> rows(boolean read) {
        RecyclerView list = list(read);
        // An absent list reads as no rows rather than an error, so a polled condition simply stays
        // false until the page appears.
        return list == null ? Collections.<String>emptyList() : Views.texts(Views.layOut(list));
    }

    private void open() {
        signIn("13800000002");
        // focusPosition 1 selects the messages tab; the settings tests pass 2 for the settings
        // tab.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("focusPosition", 1);
        mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void unreadMessageOpensTheCloudAndIsMarkedRead() {
        open();
        // Both pages must be filled before any row is clicked, since the read list is used later
        // in this test.
        waitUntil(() -> rows(false).contains("请核对输液泵") && rows(true).contains("铭牌照片不清楚"));
        assertTrue(received("POST /mobile/user/2/message"));

        Views.row(list(false), "请核对输液泵").performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CloudDetailActivity.class.getName(), next.getComponent().getClassName());
        // The PATCH is awaited rather than asserted at once because it is sent after the click,
        // off the main thread.
        waitUntil(() -> received("PATCH /mobile/user/2/message/1"));
        assertTrue(server().row("message", 1).contains("\"is_read\":true"));

        // a read message opens the cloud without a second mark (io work runs at once below, a mark with it)
        TestScheduler io = new TestScheduler();
        // From here on io work queues on this scheduler, so any PATCH for the read message could
        // only be sent at triggerActions below.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        Views.row(list(true), "铭牌照片不清楚").performClick();
        assertEquals(CloudDetailActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        io.triggerActions();
        assertFalse(received("PATCH /mobile/user/2/message/2"));
    }

    @Test
    public void pagesOfSixAndTheLocalListWhenTheNetworkFails() throws Exception {
        // Eight more unread messages plus the seeded one make nine unread rows, more than one page
        // of six, so a second page has to be fetched.
        for (int i = 0; i < 8; i++) {
            server().addValidationFailedMessage(2, 1, "第" + i + "条");
        }
        // io work runs only when the test lets it, so scroll steps can come while a page is on its way
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        open();
        // Each poll flushes queued io work before it reads the rows, because under the
        // TestScheduler nothing runs on its own.
        waitUntil(() -> {
            io.triggerActions();
            return rows(false).contains("第7条");
        });
        // two scroll steps with the footer in view while the next page is on its way: each page comes once
        java.lang.reflect.Field scrollListeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        scrollListeners.setAccessible(true);
        // Both steps run before any triggerActions call, so the second one arrives while the
        // request for the next page is still queued.
        for (int step = 0; step < 2; step++) {
            for (Object listener : (List<?>) scrollListeners.get(list(false))) {
                ((RecyclerView.OnScrollListener) listener).onScrolled(list(false), 0, 1);
            }
        }
        waitUntil(() -> {
            io.triggerActions();
            // Nine message rows followed by the no-more footer show that the second page was
            // fetched and was the last.
            return rows(false).containsAll(Arrays.asList("请核对输液泵", "第0条", "第1条", "第2条", "第3条", "第4条",
                    "第5条", "第6条", "第7条")) && rows(false).contains("没有更多了");
        });
        // Restores the normal schedulers so the refresh below runs without manual triggers.
        RxJavaHooks.reset();

        // without the server the stored messages stay, with the no-more footer
        server().stop();
        // The cast expects the read list's direct parent to be its SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) ((View) list(true).getParent());
        // The refresh listener is private, so it is read by reflection and called directly, as a
        // pull gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh has to finish and the footer has to come back before the stored rows are
        // checked.
        waitUntil(() -> !refresh.isRefreshing() && rows(true).contains("没有更多了"));
        assertTrue(rows(true).contains("铭牌照片不清楚"));
    }
}
