/*
 * Walks each sign-in route from the launcher: WeChat through WXEntryActivity, account and
 * password, and phone with a code. Tests tap the launcher's buttons and wait for the next activity
 * or a toast. They then check the requests the server got, the signed-in user in UserSession and
 * the next intent. The input rules, the error toasts and the one-minute resend limit in the user
 * preferences are tested by setting fields and reading the menu and button states.
 */
package com.talvavia.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.ui.activity.CompleteRegistrationActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.SignInActivity;
import com.talvavia.android.ui.activity.SignInWithAccountActivity;
import com.talvavia.android.ui.signIn.SignInWithPhoneActivity;
import com.talvavia.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** WeChat, account and password, phone and code: sign-in from the launcher. */
public class SignInJobsTest extends SignInScreens {

    @After
    public void forgetWeChatCode() {
        // Cleared after every test so a code set here cannot reach the next one.
        System.clearProperty("talvavia.wechat.code");
    }

    /** The launcher's WeChat button: the stand-in WeChat answers through WXEntryActivity. */
    private static SignInActivity signInWithWeChat(String code) {
        System.setProperty("talvavia.wechat.code", code);
        SignInActivity launcher = launcher().get();
        launcher.findViewById(R.id.button_wechat).performClick();
        // Starting WXEntryActivity lets the answer be delivered. The launcher is returned so
        // callers can see whether it finishes.
        next(WXEntryActivity.class);
        return launcher;
    }

    @Test
    public void weChatSignInOfAKnownUserOpensTheMainScreen() {
        SignInActivity launcher = signInWithWeChat("wx-code-wang");
        // A known user's WeChat sign-in finishes the launcher, signs in user 1 and opens
        // MainActivity.
        waitUntil(() -> launcher.isFinishing());

        assertTrue(received("POST /fdn/v1/users/signin/wechat"));
        assertEquals(1L, UserSession.getInstance().getUser().getId());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void weChatAnswersOtherThanAKnownUser() {
        // an unknown WeChat user signs up, one without a phone binds one
        SignInActivity launcher = signInWithWeChat("wx-code-new");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = nextIntent();
        assertEquals(CompleteRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("action", -1));
        // The code travels as the wechatCode extra for the registration screen; the launcher stays
        // open and no one is signed in.
        assertEquals("wx-code-new", intent.getStringExtra("wechatCode"));
        assertFalse(launcher.isFinishing());
        assertFalse(UserSession.getInstance().isSignedIn());

        signInWithWeChat("wx-code-liu");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        intent = nextIntent();
        assertEquals(2, intent.getIntExtra("action", -1));
        assertEquals("wx-code-liu", intent.getStringExtra("wechatCode"));

        // cancelled or failed in WeChat: a toast, no request
        int requests = server().requests().size();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // ERR_USER_CANCEL shows 已取消 and finishes the entry screen; another error code, here -1,
        // shows 微信登录失败.
        entry.onResp(answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        waitUntil(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(entry.isFinishing());
        entry.onResp(answer(-1));
        waitUntil(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(requests, server().requests().size());
    }

    private static SendAuth.Resp answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void accountSignInOpensTheMainScreenAndClearsAnotherUsersData() {
        signIn("13800000002");
        UserSession.getInstance().signOut();
        // User 2 signs in, signs out and leaves a CONFIG key; once user 1 signs in, that key must
        // be gone.
        app().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putString("left", "by li").commit();
        SignInActivity launcher = launcher().get();
        launcher.findViewById(R.id.button_account).performClick();
        SignInWithAccountActivity screen = next(SignInWithAccountActivity.class).get();

        field(screen, "账号").setText("wang@example.com");
        field(screen, "密码").setText("pass1234");
        tapMenu(screen, R.id.menu_done);
        waitUntil(() -> screen.isFinishing());

        assertTrue(launcher.isFinishing());
        assertTrue(received("POST /fdn/v1/users/signin {"));
        assertEquals(1L, UserSession.getInstance().getUser().getId());
        assertFalse(app().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).contains("left"));
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void accountRulesAndAWrongPassword() {
        SignInWithAccountActivity screen = Robolectric.buildActivity(SignInWithAccountActivity.class).setup().get();
        EditText account = field(screen, "账号");
        EditText password = field(screen, "密码");

        account.setText("13800000001");
        assertFalse("no password", menuEnabled(screen, R.id.menu_done));
        // A valid account alone is not enough: done needs a non-empty password too.
        password.setText("x");
        assertTrue(menuEnabled(screen, R.id.menu_done));
        // Each of these keeps done disabled: ten digits, a leading 2, twelve digits, and an email
        // with no dot after the @.
        for (String wrong : new String[]{"1380000000", "23800000001", "138000000012", "wang@example"}) {
            account.setText(wrong);
            assertFalse(wrong, menuEnabled(screen, R.id.menu_done));
        }
        account.setText("li@example.com");
        assertTrue(menuEnabled(screen, R.id.menu_done));

        account.setText("13800000001");
        password.setText("wrong");
        // A wrong password only shows a toast: no session, the screen stays open and no activity
        // starts.
        tapMenu(screen, R.id.menu_done);
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isSignedIn());
        assertFalse(screen.isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void accountOfAUserWithoutNamesGoesOnToCompleteRegistration() {
        SignInWithAccountActivity screen = Robolectric.buildActivity(SignInWithAccountActivity.class).setup().get();
        field(screen, "账号").setText("13800000004");
        field(screen, "密码").setText("pass1234");
        tapMenu(screen, R.id.menu_done);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent intent = nextIntent();
        assertEquals(CompleteRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        // Action 3 asks for names only. Unlike the WeChat answers, the user is already signed in
        // when registration opens.
        assertEquals(3, intent.getIntExtra("action", -1));
        assertFalse(screen.isFinishing());
        assertTrue(UserSession.getInstance().isSignedIn());
    }

    @Test
    public void phoneAndCodeSignInOpensTheMainScreen() {
        SignInActivity launcher = launcher().get();
        launcher.findViewById(R.id.button_verify_code).performClick();
        SignInWithPhoneActivity screen = next(SignInWithPhoneActivity.class).get();
        Button send = screen.findViewById(R.id.buttonSendVerifyCode);

        field(screen, "手机号").setText("13800000002");
        send.performClick();
        waitUntil(() -> received("POST /fdn/v1/users/signin/phone/message") && !send.isEnabled());
        // Types a code sure to differ from the one sent, so this first attempt fails whatever code
        // the server chose.
        field(screen, "验证码").setText("000000".equals(server().lastVerifyCode("13800000002")) ? "111111" : "000000");
        tapMenu(screen, R.id.action_next);
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isSignedIn());

        // The code the server really sent now succeeds and signs in user 2.
        field(screen, "验证码").setText(server().lastVerifyCode("13800000002"));
        tapMenu(screen, R.id.action_next);
        waitUntil(() -> screen.isFinishing());

        assertTrue(launcher.isFinishing());
        assertTrue(received("POST /fdn/v1/users/signin/phone {"));
        assertEquals(2L, UserSession.getInstance().getUser().getId());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void codeCanBeSentOnceAMinuteForAValidPhone() {
        SignInWithPhoneActivity screen = Robolectric.buildActivity(SignInWithPhoneActivity.class).setup().get();
        Button send = screen.findViewById(R.id.buttonSendVerifyCode);
        EditText phone = field(screen, "手机号");
        EditText code = field(screen, "验证码");

        phone.setText("1380000000");
        waitUntil(() -> true);
        // Ten digits keep send disabled; eleven enable it with its default label.
        assertFalse(send.isEnabled());
        phone.setText("13800000003");
        waitUntil(() -> true);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        code.setText("12345");
        // The next menu needs exactly six digits.
        assertFalse("5 digits", menuEnabled(screen, R.id.action_next));
        code.setText("123456");
        assertTrue(menuEnabled(screen, R.id.action_next));

        send.performClick();
        waitUntil(() -> !send.isEnabled());
        // After a send the button counts down from 60, and the send time is stored as
        // lastTimestamp in the user preferences.
        assertEquals("60 秒后重新获取", send.getText().toString());
        SharedPreferences prefs = app().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertTrue(prefs.contains("lastTimestamp"));

        // the send time is kept in prefs: a screen opened 20 s later counts on from 40
        prefs.edit().putLong("lastTimestamp", System.currentTimeMillis() - 20000).commit();
        SignInWithPhoneActivity again = Robolectric.buildActivity(SignInWithPhoneActivity.class).setup().get();
        Button sendAgain = again.findViewById(R.id.buttonSendVerifyCode);
        field(again, "手机号").setText("13800000003");
        waitUntil(() -> true);
        assertFalse(sendAgain.isEnabled());
        // 20 s of the minute had passed, so 60 - 20 = 40 s remain.
        assertEquals("40 秒后重新获取", sendAgain.getText().toString());

        // Pushing the stored time a full minute back and letting the main looper run one second
        // makes the countdown end, so send is enabled again with its label back.
        prefs.edit().putLong("lastTimestamp", System.currentTimeMillis() - 60000).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sendAgain.isEnabled());
        assertEquals("获取验证码", sendAgain.getText().toString());
    }
}
