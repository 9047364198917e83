/*
 * Drives the account jobs that follow sign-in through Robolectric activities. It covers completing
 * registration in each of its three actions, signing out from the settings drawer, and forced
 * sign-out when a request answers 401. Helpers from SignInScreens open the launcher, take the next
 * started activity, fill fields by their labels, tap menus and wait. The WeChat flow gets its code
 * from the talvavia.wechat.code system property, which the @After method clears. Each test then
 * checks the requests the server received, the UserSession state and the next started intent.
 */
package com.talvavia.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.CompleteRegistrationActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.SignInActivity;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Complete registration (its three actions), sign out, forced sign-out on HTTP 401. */
public class AccountJobsTest extends SignInScreens {

    @After
    public void forgetWeChatCode() {
        // Cleared after every test so a code set here cannot reach the next one.
        System.clearProperty("talvavia.wechat.code");
    }

    /** The registration screen the launcher's WeChat button leads to for the given WeChat code. */
    private static CompleteRegistrationActivity registrationAfterWeChat(String code, int action) {
        System.setProperty("talvavia.wechat.code", code);
        launcher().get().findViewById(R.id.button_wechat).performClick();
        next(WXEntryActivity.class);
        // The WeChat answer arrives asynchronously, so the test waits for a started activity
        // before reading its action extra.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Action 1 is sign-up for a new WeChat user, 2 binds a phone, and 3 (see SignInJobsTest)
        // asks for names only.
        assertEquals(action, shadowOf(app()).peekNextStartedActivity().getIntExtra("action", -1));
        return next(CompleteRegistrationActivity.class).get();
    }

    /** Sends a code to the phone from the screen and types it in. */
    private static void verifyPhone(CompleteRegistrationActivity screen, String phone, String type) {
        field(screen, "手机号").setText(phone);
        screen.findViewById(R.id.buttonSendVerifyCode).performClick();
        // type is signup or signin and selects the message endpoint. The sent code is read back
        // from the server's record for that phone and typed in.
        waitUntil(() -> received("POST /fdn/v1/users/" + type + "/phone/message") && server().lastVerifyCode(phone) != null);
        field(screen, "验证码").setText(server().lastVerifyCode(phone));
    }

    private static void assertSignedInToTheMainScreen(CompleteRegistrationActivity screen) {
        // Success is the screen finishing, a complete registration in the session and MainActivity
        // as the next intent.
        waitUntil(() -> screen.isFinishing());
        assertTrue(UserSession.getInstance().hasCompleteRegistration());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void newWeChatUserSignsUpWithNamesAndPhone() {
        CompleteRegistrationActivity screen = registrationAfterWeChat("wx-code-new", 1);
        assertEquals(screen.getString(R.string.complete_registration), screen.getSupportActionBar().getTitle().toString());
        verifyPhone(screen, "13900000009", "signup");
        // With the phone verified, done stays disabled while the names are empty.
        assertFalse("names missing", menuEnabled(screen, R.id.action_done));
        field(screen, "姓").setText("赵");
        field(screen, "名").setText("六");
        tapMenu(screen, R.id.action_done);

        assertSignedInToTheMainScreen(screen);
        assertTrue(received("POST /fdn/v1/users/signup/wechat {"));
        assertEquals("赵", UserSession.getInstance().getUser().getFamilyName());
    }

    @Test
    public void weChatUserWithoutPhoneBindsOne() {
        CompleteRegistrationActivity screen = registrationAfterWeChat("wx-code-liu", 2);
        // The bind-phone action hides the name fields.
        assertFalse(field(screen, "姓").isShown());
        verifyPhone(screen, "13900000007", "signin");
        tapMenu(screen, R.id.action_done);

        assertSignedInToTheMainScreen(screen);
        assertTrue(received("POST /fdn/v1/users/signin/wechat/phone {"));
        // wx-code-liu resolves to user 7 on the server, whose row now holds the bound phone.
        assertEquals(7L, UserSession.getInstance().getUser().getId());
        assertTrue(server().row("user", 7).contains("13900000007"));
    }

    @Test
    public void userWithoutNamesGivesThemOnly() {
        signIn("13800000004");
        SignInActivity launcher = launcher().get();
        // A signed-in user without names is forwarded from the launcher to registration, which
        // hides the phone field.
        CompleteRegistrationActivity screen = next(CompleteRegistrationActivity.class).get();
        assertFalse(field(screen, "手机号").isShown());

        field(screen, "姓").setText("陈");
        // One name is not enough: done needs both.
        assertFalse("given name missing", menuEnabled(screen, R.id.action_done));
        field(screen, "名").setText("晨");
        tapMenu(screen, R.id.action_done);

        assertSignedInToTheMainScreen(screen);
        assertTrue(launcher.isFinishing());
        // The names are posted to the user's own URL and the user is fetched again, so the session
        // holds the new given name.
        assertTrue(received("POST /fdn/v1/users/4 {"));
        assertTrue(received("GET /fdn/v1/users/4"));
        assertEquals("晨", UserSession.getInstance().getUser().getGivenName());
    }

    @Test
    public void signOutFromTheSettingsTab() {
        signIn("13800000001");
        launcher();
        MainActivity main = next(MainActivity.class).get();
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.navigation_settings, 0);
        // The sign-out button exists only once the settings tab's view is built, hence the wait
        // before the click.
        waitUntil(() -> main.findViewById(R.id.button_sign_out) != null);
        ((Button) main.findViewById(R.id.button_sign_out)).performClick();
        waitUntil(() -> main.isFinishing());

        assertTrue(received("POST /fdn/v1/users/signout"));
        assertFalse(UserSession.getInstance().isSignedIn());
        // Signing out keeps the last user's id, 1, in the session preferences.
        assertEquals(1L, app().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong("lastUserId", -1));
        assertEquals(SignInActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void anAnswer401SignsOut() throws IOException {
        signIn("13800000001");
        // The token is ended on the server first, so the main screen's first request answers 401.
        endSessionOnServer();
        launcher();
        ActivityController<MainActivity> main = next(MainActivity.class);

        // the preparation list's load answers 401: the app reopens the running main screen to sign out
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = nextIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("finish", false));
        // newIntent hands the intent to the running main screen; its finish extra makes that
        // screen finish and sign out.
        main.newIntent(intent);

        assertTrue(main.get().isFinishing());
        assertFalse(UserSession.getInstance().isSignedIn());
        assertEquals(SignInActivity.class.getName(), nextIntent().getComponent().getClassName());

        // from outside an activity (e.g. the upload service) it starts a new task, and still gives the message
        MDXResponse response = new MDXResponse();
        response.httpCode = 401;
        // An application context has no task to start in, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        ErrorUtils.transform(response, app());
        intent = nextIntent();
        assertTrue(intent.getBooleanExtra("finish", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only one intent is started per 401.
        assertNull(nextIntent());
    }

    /** Ends the app's session on the server side, as when the token has expired there. */
    private static void endSessionOnServer() throws IOException {
        // Posts sign-out directly with the app's token header, outside the app's client, so the
        // app still thinks it is signed in.
        HttpURLConnection connection = (HttpURLConnection) new URL(server().foundationHost() + "users/signout")
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("token", UserSession.getInstance().getToken().getToken());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write("{}".getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
