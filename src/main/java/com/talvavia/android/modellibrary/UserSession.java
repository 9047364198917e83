/*
 * Keeps the signed-in user and token for the process in one lazily created singleton, mirrored to
 * a private SharedPreferences file so a session survives restarts. init must be called with the
 * application before anything is saved: it stores the context and reloads any saved token and
 * user. Sign-in and account calls return RxJava observables from the REST service, and their side
 * effects run in doOnNext or flatMap, so state changes only when a caller subscribes and a
 * response arrives. Each save rewrites the stored session and its timestamp, and a change of user
 * id triggers the registered clear listener first.
 */
package com.talvavia.android.modellibrary;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Token;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.request_bean.BindPhoneRequest;
import com.talvavia.android.modellibrary.request_bean.BindWeChatRequest;
import com.talvavia.android.modellibrary.request_bean.SignInByVerifyPhoneRequest;
import com.talvavia.android.modellibrary.request_bean.SignInRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignInAndVerifyPhoneRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignInRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignUpRequest;
import com.talvavia.android.modellibrary.response_bean.SessionResult;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;

import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserSession
{
    public static final String PREFS_NAME = "user-session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_UPDATED_AT = "updatedAt";
    private static final String KEY_LAST_USER_ID = "lastUserId";
    /**
     * 5 × 60 × 1000 = 300,000 ms; updatedIfNecessary refetches the user only when the last save is
     * older than this.
     */
    private static final long SMART_UPDATE_INTERVAL = 5 * 60 * 1000; // milliseconds

    // Singleton instance, using: double-checked locking
    @SuppressLint("StaticFieldLeak")
    private static volatile UserSession sInstance;

    /**
     * The sign-in flows set token and user together from one response; isSignedIn requires both to
     * be non-null.
     */
    private Token mToken;
    private User mUser;
    /**
     * Application context, null until init; while it is null, save, restore and clear do nothing.
     */
    private Context mContext;
    /**
     * Called from saveSession when the user being saved differs from the last saved user id.
     */
    private ClearListener mOnClearListener;

    /**
     * The returned instance exists before init, but it persists nothing until init supplies a
     * context.
     */
    public static UserSession getInstance()
    {
        if (sInstance == null)
        {
            synchronized (UserSession.class)
            {
                if (sInstance == null)
                {
                    sInstance = new UserSession();
                }
            }
        }

        return sInstance;
    }

    private UserSession()
    {
    }

    public void init(Application application)
    {
        // The application context outlives any screen, which matters because this singleton is
        // held in a static field.
        mContext = application.getApplicationContext();

        // Restores the saved session; if nothing is stored, both fields stay null, as on first
        // launch.
        restoreSession();
    }

    @Deprecated
    public Observable<MDXResponse<SessionResult>> signIn(String accountText, String password)
    {
        // Subscribing posts the credentials; each emitted response replaces the user and token and
        // then saves them.
        return RESTfulApiService.getApi().signIn(new SignInRequest(accountText, password))
                                         .doOnNext(new Action1<MDXResponse<SessionResult>>()
                                         {
                                             @Override
                                             public void call
                                                     (MDXResponse<SessionResult> response)
                                             {
                                                 mUser = response.data.user;
                                                 mToken = response.data.token;
                                                 saveSession();
                                             }
                                         });
    }

    @Deprecated
    public Observable<MDXResponse<SessionResult>> signInByVerifyPhone
            (String phoneNumber, String verifyCode)
    {
        // Same side effects as signIn, with a phone number and a verification code as the
        // credentials.
        return RESTfulApiService.getApi()
                                .signInByVerifyPhone(new SignInByVerifyPhoneRequest(phoneNumber,
                                                             verifyCode))
                                .doOnNext(new Action1<MDXResponse<SessionResult>>()
                                {
                                    @Override
                                    public void call(MDXResponse<SessionResult> response)
                                    {
                                        mUser = response.data.user;
                                        mToken = response.data.token;
                                        saveSession();
                                    }
                                });
    }

    public Observable<MDXResponse<SessionResult>> wechatSignIn(final String code)
    {
        return RESTfulApiService.getApi().wechatSignIn(new WeChatSignInRequest(code))
                .doOnNext(new Action1<MDXResponse<SessionResult>>()
                {
                    @Override
                    public void call(MDXResponse<SessionResult> response)
                    {
                        // A response lacking a user or a token throws here, which RxJava turns
                        // into the observable's error; the WeChatSignInException carries the
                        // server action and the WeChat code so the caller can go on to bind a
                        // phone or sign up, and nothing is saved.
                        if ((response.data.user == null) || (response.data.token == null))
                        {
                            throw new WeChatSignInException(response.data.action, code);
                        }

                        mUser = response.data.user;
                        mToken = response.data.token;
                        saveSession();
                    }
                });
    }

    public Observable<MDXResponse<SessionResult>> wechatSignInAndVerifyPhone
            (String wechatCode, String phoneNumber, String verifyCode)
    {
        // Stores the returned user and token and saves them, like the other sign-in flows, but
        // from a WeChat code plus a verified phone.
        return RESTfulApiService.getApi()
                .wechatSignInAndVerifyPhone(new WeChatSignInAndVerifyPhoneRequest
                                                (wechatCode, phoneNumber, verifyCode))
                .doOnNext(new Action1<MDXResponse<SessionResult>>()
                {
                    @Override
                    public void call(MDXResponse<SessionResult> response)
                    {
                        mUser = response.data.user;
                        mToken = response.data.token;
                        saveSession();
                    }
                });
    }

    public Observable<MDXResponse<SessionResult>> wechatSignUp(WeChatSignUpRequest request)
    {
        // Signs up from a prepared request and, as with sign-in, stores and saves the returned
        // user and token.
        return RESTfulApiService.getApi()
                .wechatSignUp(request)
                .doOnNext(new Action1<MDXResponse<SessionResult>>()
                {
                    @Override
                    public void call(MDXResponse<SessionResult> response)
                    {
                        mUser = response.data.user;
                        mToken = response.data.token;
                        saveSession();
                    }
                });
    }

    public Observable<MDXResponse<UserResult>> updateUser
            (Map<String, Object> fields, String phoneNumber)
    {
        // mUser is read before any request is built, so a signed-out call throws right away
        // instead of emitting an error.
        long userId = mUser.getId();

        // The update response is discarded; the phone binding then runs, and subscribers receive
        // its result, the refetched user.
        return RESTfulApiService.getApi().updateUser(userId, fields)
                                .flatMap
                                        (new Func1<MDXResponse<String>, Observable<MDXResponse<UserResult>>>()
                                        {
                                            @Override
                                            public Observable<MDXResponse<UserResult>> call
                                                    (MDXResponse<String> response)
                                            {
                                                return bindPhone(phoneNumber);
                                            }
                                        });
    }

    public Observable<MDXResponse<UserResult>> updateUser(Map<String, Object> fields)
    {
        long userId = mUser.getId();

        // After the field update, updateFromNetwork refetches the user so the in-memory and saved
        // copies reflect the change.
        return RESTfulApiService.getApi().updateUser(userId, fields).flatMap
                                                                             (new Func1<MDXResponse<String>, Observable<MDXResponse<UserResult>>>()
                                                                             {
                                                                                 @Override
                                                                                 public Observable
                                                                                 <MDXResponse<UserResult>> call
                                                                                         (MDXResponse<String> response)
                                                                                 {
                                                                                     return
                                                                                     UserSession.this.updateFromNetwork();
                                                                                 }
                                                                             });
    }

    public Observable<MDXResponse<UserResult>> updateFromNetwork()
    {
        if (mUser == null)
        {
            // Signed out yields an error observable rather than a thrown exception, so callers
            // handle it in onError.
            return Observable.error(new UserNotSignInException());
        }
        else
        {
            return RESTfulApiService.getApi().user(mUser.getId())
                                    .doOnNext(new Action1<MDXResponse<UserResult>>()
                                    {
                                        @Override
                                        public void call(MDXResponse<UserResult> response)
                                        {
                                            // Replaces only the user and keeps the token;
                                            // saveSession then stamps a new update time.
                                            mUser = response.data.getUser();
                                            saveSession();
                                        }
                                    });
        }
    }

    public Observable<MDXResponse<UserResult>> updatedIfNecessary()
    {
        // Emits nothing and completes when signed out or when the last save is recent. Example:
        // saved 200,000 ms ago gives 200,000 > 300,000, false, so empty; saved 400,000 ms ago
        // triggers a refetch.
        if ((mUser != null) && isUpdateSessionNecessary(mContext))
        {
            return updateFromNetwork();
        }
        else
        {
            return Observable.empty();
        }
    }

    public Observable<MDXResponse<UserResult>> bindPhone(final String phoneNumber)
    {
        if (mUser == null)
        {
            return Observable.error(new UserNotSignInException());
        }
        else
        {
            Long userId = mUser.getId();

            // Two chained requests: the bind response is ignored and the user is refetched so the
            // new phone shows up in mUser.
            return RESTfulApiService.getApi()
                    .bindPhone(userId, new BindPhoneRequest(phoneNumber))
                    .flatMap(new Func1< MDXResponse<String>, Observable<MDXResponse<UserResult>> >()
                    {
                        @Override
                        public Observable<MDXResponse<UserResult>> call(MDXResponse<String> response)
                        {
                            return updateFromNetwork();
                        }
                    });
        }
    }

    public Observable<MDXResponse<UserResult>> bindWeChat(String wechatCode)
    {
        if (mUser == null)
        {
            return Observable.error(new UserNotSignInException());
        }
        else
        {
            Long userId = mUser.getId();

            // Same shape as bindPhone, binding a WeChat account by its authorization code and then
            // refetching the user.
            return RESTfulApiService.getApi()
                    .bindWeChat(userId, new BindWeChatRequest(wechatCode))
                    .flatMap(new Func1< MDXResponse<String>, Observable<MDXResponse<UserResult>> >()
                    {
                        @Override
                        public Observable<MDXResponse<UserResult>> call(MDXResponse<String> response)
                        {
                            return updateFromNetwork();
                        }
                    });
        }
    }

    public void signOut()
    {
        // Requires a signed-in user, since the id is read first. The id goes to clearSession so
        // the last user id survives the wipe, and a later sign-in by the same user does not fire
        // the clear listener.
        long userId = mUser.getId();

        mToken = null;
        mUser = null;

        clearSession(userId);
    }

    public boolean isSignedIn()
    {
        return (mUser != null) && (mToken != null);
    }

    public boolean hasCompleteRegistration()
    {
        // Needs a session plus non-empty family and given names; TextUtils.isEmpty treats null as
        // empty.
        return isSignedIn() &&
                !TextUtils.isEmpty(mUser.getFamilyName()) &&
                !TextUtils.isEmpty(mUser.getGivenName());
    }

    public Token getToken()
    {
        return mToken;
    }

    public User getUser()
    {
        return mUser;
    }

    public void updateUser(User user)
    {
        // Replaces the in-memory user; the save below writes only if a token is also present,
        // because saveSession requires isSignedIn.
        mUser = user;

        saveSession();
    }

    private void saveSession()
    {
        // Nothing is written before init or while the user or the token is null.
        if ((mContext != null) && isSignedIn())
        {
            Gson gson = getGson();
            String tokenInJson = gson.toJson(mToken);
            String userInJson = gson.toJson(mUser);
            long userId = mUser.getId();

            // A missing entry reads as -1, so the first save of any other id also fires the
            // listener. Example: last id 7 and saving user 9 calls clear; saving user 7 again does
            // not. The listener runs before the new id is written.
            if ((userId != sharedPreferences(mContext).getLong(KEY_LAST_USER_ID, -1)) &&
                    (mOnClearListener != null))
            {
                mOnClearListener.clear();
            }

            // apply() writes to disk asynchronously, but the in-memory preference values change at
            // once, so a later read in this process sees them.
            sharedPreferences(mContext)
                                      .edit()
                                      .putString(KEY_TOKEN, tokenInJson)
                                      .putString(KEY_USER, userInJson)
                                      .putLong(KEY_UPDATED_AT, System.currentTimeMillis())
                                      .putLong(KEY_LAST_USER_ID, userId)
                                      .apply();
        }
    }

    private void restoreSession()
    {
        if (mContext != null)
        {
            SharedPreferences sharedPreferences = sharedPreferences(mContext);
            String tokenInJson = sharedPreferences.getString(KEY_TOKEN, null);
            String userInJson = sharedPreferences.getString(KEY_USER, null);

            // Both entries must be present; if only one is stored, neither field is restored.
            if (!TextUtils.isEmpty(tokenInJson) && !TextUtils.isEmpty(userInJson))
            {
                Gson gson = getGson();

                mToken = gson.fromJson(tokenInJson, Token.class);
                mUser = gson.fromJson(userInJson, User.class);
            }
        }
    }

    private void clearSession(long lastUserId)
    {
        if (mContext != null)
        {
            // Wipes token, user and update time, then writes back the last user id that
            // saveSession compares against later.
            sharedPreferences(mContext)
                                      .edit()
                                      .clear()
                                      .putLong(KEY_LAST_USER_ID, lastUserId)
                                      .apply();
        }
    }

    private static SharedPreferences sharedPreferences(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isUpdateSessionNecessary(Context context)
    {
        // A missing timestamp defaults to -1, so the difference is the current time plus one,
        // always above the interval, which forces an update.
        long updatedAt = sharedPreferences(context).getLong(KEY_UPDATED_AT, -1);

        return (System.currentTimeMillis() - updatedAt) > SMART_UPDATE_INTERVAL;
    }

    private Gson getGson()
    {
        return DataLayer.getGson();
    }

    public void setOnClearListener(ClearListener onClearListener)
    {
        // Only one listener is held; setting another replaces it, and null removes it.
        mOnClearListener = onClearListener;
    }

    public interface ClearListener
    {
        void clear();
    }

    /**
     * Used as the error of the account observables when no user is signed in.
     */
    static class UserNotSignInException extends RuntimeException
    {
        public UserNotSignInException()
        {
            super("User not signed in yet!");
        }
    }

    public static class WeChatSignInException extends RuntimeException
    {
        private static final String ACTION_BINDING_PHONE = "BINDING_PHONE";
        private static final String ACTION_SIGN_UP = "SIGNUP";

        /**
         * The server's next-step hint; the two checks below compare it with fixed strings, so a
         * null or unknown action makes both false.
         */
        private String action;
        public String wechatCode;

        WeChatSignInException(String action, String wechatCode)
        {
            super("WeChat sign in exception with action " + action + " & wechat code " + wechatCode);
            this.action = action;
            this.wechatCode = wechatCode;
        }

        public boolean needsBindingPhone()
        {
            return ACTION_BINDING_PHONE.equals(action);
        }

        public boolean needsSignUp()
        {
            return ACTION_SIGN_UP.equals(action);
        }
    }
}
