/*
 * Opens the main screen on its settings tab and checks the settings page. It covers the version,
 * phone and WeChat rows, binding WeChat and a phone, clearing the cache, sharing the app and the
 * hidden user-id toast. openSettings builds the activity with focusPosition 2 and waits until the
 * content fragment has a view. Tests that bind WeChat set the talvavia.wechat.code system property
 * before the click, and answerFromWeChat then starts the entry activity with the started intent.
 * The @After method clears that property so one test's code cannot reach the next. Server effects
 * are checked through server() and received, and received(after, request) looks only at requests
 * logged after a given count.
 */
package com.talvavia.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.data.PreparationRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.ui.activity.BindPhoneActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.fragment.SettingsFragment;
import com.talvavia.android.modellibrary.utils.FilesUtils;
import com.talvavia.android.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Settings overview, bind WeChat, bind a phone, clear cache, share and developer tap. */
public class SettingsJobsTest extends AppTest {

    /**
     * Set by openSettings or by the cache test; answerFromWeChat reads started intents from it.
     */
    private MainActivity mActivity;

    @After
    public void clearWeChatCode() {
        // Runs after every test, failed ones included.
        System.clearProperty("talvavia.wechat.code");
    }

    /** The main screen opened on the settings tab; returns the settings fragment. */
    private SettingsFragment openSettings() {
        // focusPosition 2 selects the settings tab.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("focusPosition", 2);
        mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The fragment's view may not exist right after setup, so it is polled before the cast and
        // return.
        waitUntil(() -> fragment.getView() != null);
        return (SettingsFragment) fragment;
    }

    private List<String> texts(SettingsFragment settings) {
        return Views.texts(settings.getView());
    }

    /** Plays the WeChat app's answer: the stand-in started the app's WXEntryActivity. */
    private void answerFromWeChat() {
        // The click must have started an activity whose class name ends in .wxapi.WXEntryActivity;
        // building that activity from the same intent plays the reply.
        Intent wx = shadowOf(mActivity).getNextStartedActivity();
        assertTrue(wx.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
    }

    @Test
    public void overviewShowsVersionPhoneAndWeChatState() {
        signIn("13800000001");
        SettingsFragment settings = openSettings();
        List<String> texts = texts(settings);
        // The seeded user's phone and the bound WeChat label must both be shown.
        assertTrue(texts.toString(), texts.contains("13800000001"));
        assertTrue(texts.toString(), texts.contains("已绑定"));
        boolean version = false;
        for (String text : texts) {
            // Some text must end with a parenthesized run of digits, a dash and that fixed suffix,
            // such as a name followed by (12-47f41b8).
            version |= text.matches(".+\\(\\d+-47f41b8\\)");
        }
        assertTrue(texts.toString(), version);
        assertFalse(settings.getView().findViewById(R.id.text_view_new_version).isShown());

        // a bound phone row does nothing
        settings.getView().findViewById(R.id.layout_bind_phone).performClick();
        // With a phone already bound, the row starts nothing.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void bindWeChatSendsTheCodeAndRefreshesTheLabel() {
        signIn("13800000002");
        SettingsFragment settings = openSettings();
        // This seeded user starts without a bound WeChat.
        assertFalse(texts(settings).contains("已绑定"));

        // a WeChat account bound to another user is refused
        System.setProperty("talvavia.wechat.code", "wx-code-wang");
        settings.getView().findViewById(R.id.layout_bind_wechat).performClick();
        answerFromWeChat();
        // A refused bind shows a toast and leaves the label unchanged.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(texts(settings).contains("已绑定"));

        // A code tied to no other user binds, the label updates, and the user is fetched again.
        System.setProperty("talvavia.wechat.code", "wx-code-li");
        settings.getView().findViewById(R.id.layout_bind_wechat).performClick();
        answerFromWeChat();
        waitUntil(() -> texts(settings).contains("已绑定"));
        // The server stores the code as the user's openId.
        assertTrue(server().row("user", 2).contains("\"openId\":\"wx-code-li\""));
        assertTrue(received("GET /fdn/v1/users/2"));
    }

    @Test
    public void bindPhoneShowsTheNewNumberInSettingsAndTheDrawer() {
        // no seed account signs in without a phone: the session's user stands for one
        signIn("13800000001");
        // The phones are cleared and saved through the session, so settings reads the phone as
        // unbound.
        User user = UserSession.getInstance().getUser();
        user.getPhones().clear();
        UserSession.getInstance().updateUser(user);
        SettingsFragment settings = openSettings();
        assertTrue(texts(settings).contains("未绑定"));

        settings.getView().findViewById(R.id.layout_bind_phone).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        // The bind screen is built from the intent that the settings row started.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        EditText phone = (EditText) ((ViewGroup) bind.findViewById(R.id.layoutForm)).getChildAt(0);
        // The verification-code field stays hidden until a number is sent.
        assertFalse(bind.findViewById(R.id.editTextVerifyCode).isShown());

        // a number another user has is refused by the server
        phone.setText("13800000002");
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) bind.findViewById(R.id.toolbar)).getMenu();
        // Next enables only once the number is accepted locally, so the test waits for it before
        // selecting it.
        waitUntil(() -> menu.findItem(R.id.action_next).isEnabled());
        bind.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After a refused number the bind screen stays open.
        assertFalse(bind.isFinishing());

        phone.setText("13900000007");
        bind.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        waitUntil(bind::isFinishing);
        // The new number has to reach both the settings page and the drawer header.
        waitUntil(() -> texts(settings).contains("13900000007"));
        NavigationView navigation = mActivity.findViewById(R.id.navigationView);
        assertTrue(Views.texts(navigation.getHeaderView(0)).toString(),
                Views.texts(navigation.getHeaderView(0)).contains("13900000007"));
    }

    @Test
    public void clearCacheEmptiesLocalDataAndReloadsTheList() throws IOException {
        signIn("13800000001");
        Intent intent = new Intent(app(), MainActivity.class);
        // No tab extra, so the default tab loads the preparation list.
        mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Three preparations in the local store show that the first load has finished.
        waitUntil(() -> PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL)
                .toBlocking().first().size() == 3);
        Preparation first = PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL)
                .toBlocking().first().get(0);
        // A pin and a stored file give the clear something visible to remove.
        PreparationRepository.getInstance().setPin(first, true);
        File photo = new File(FilesUtils.getFilesDir(app()), "photo.jpg");
        assertTrue(photo.createNewFile());
        mActivity.switchToTab(2);
        SettingsFragment settings = (SettingsFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        waitUntil(() -> settings.getView() != null);
        // The request count here lets received(after, request) see only requests sent after the
        // clear.
        int requests = server().requests().size();

        // cancel keeps everything
        settings.getView().findViewById(R.id.layout_clear_cache).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation leaves the file in place.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(photo.exists());

        settings.getView().findViewById(R.id.layout_clear_cache).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming removes the file and makes the list be requested again.
        waitUntil(() -> !photo.exists() && received(requests, "POST /mobile/user/1/preparation"));
        // The reloaded list again holds three preparations, and none of them keeps its pin.
        waitUntil(() -> PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL)
                .toBlocking().first().size() == 3);
        for (Preparation preparation : PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL)
                .toBlocking().first()) {
            assertFalse(preparation.isPin());
        }
    }

    /**
     * Scans the requests logged from index after to the end and returns true at the first that
     * starts with request; after must not exceed the list size, or subList throws.
     */
    private static boolean received(int after, String request) {
        List<String> all = server().requests();
        for (String r : all.subList(after, all.size())) {
            if (r.startsWith(request)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shareShowsTheQrCodeSharesAndCopiesTheUrl() {
        signIn("13800000001");
        SettingsFragment settings = openSettings();
        settings.getView().findViewById(R.id.layout_share_app).performClick();
        // The share dialog is a DialogFragment added under the tag ShareApp in the child manager;
        // the test waits for it and then for its dialog to show.
        waitUntil(() -> settings.getChildFragmentManager().findFragmentByTag("ShareApp") != null);
        DialogFragment share = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("ShareApp");
        waitUntil(() -> share.getDialog() != null && share.getDialog().isShowing());
        android.view.View root = share.getDialog().getWindow().getDecorView();
        // The QR image is set asynchronously, so the test polls for its drawable.
        waitUntil(() -> ((ImageView) root.findViewById(R.id.imageViewQrcode)).getDrawable() != null);

        // A tap on the URL text copies it to the clipboard.
        root.findViewById(R.id.textViewAppUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://fir.im/sample-app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        root.findViewById(R.id.buttonShare).performClick();
        // the share reply carries no code: it starts no WeChat bind (whose loading dialog would show)
        answerFromWeChat();
        // The share dialog must still be the latest one shown, so the reply opened no other
        // dialog.
        assertSame(share.getDialog(), ShadowDialog.getLatestDialog());
    }

    @Test
    public void sevenQuickTapsOnTheIconShowTheUserId() {
        signIn("13800000002");
        SettingsFragment settings = openSettings();
        android.view.View icon = settings.getView().findViewById(R.id.image_view_icon);
        // Six taps show no toast; the seventh shows the signed-in user's id, 2.
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        icon.performClick();
        assertEquals("2", ShadowToast.getTextOfLatestToast());
    }
}
