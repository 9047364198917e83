/*
 * Hosts the app's three main screens (preparation list, messages, settings) as fragments switched
 * from a navigation drawer. It keeps the drawer highlight, toolbar title, role button and
 * new-version badges in step with the shown screen. Callers can start it with a tab to focus or a
 * sign-out request, and onNewIntent sends a running instance to switchToTab or singOut. Positions
 * 0, 1 and 2 are tied to the three drawer items by getItemId and setCheckedItem. initView must run
 * before initEvent and initData, which use the bindings and navigator it creates. While the
 * activity lives it is registered on EventBus and bound to its presenter.
 */
package com.talvavia.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.R;
import com.talvavia.android.contract.MainContract;
import com.talvavia.android.contract.PreparationListContract;
import com.talvavia.android.databinding.ActivityMainBinding;
import com.talvavia.android.databinding.NavHeaderMainBinding;
import com.talvavia.android.model.event.BindPhoneEvent;
import com.talvavia.android.model.event.SignOutEvent;
import com.talvavia.android.model.event.UpdateVersionEvent;
import com.talvavia.android.model.event.UserUpdatedEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.adapter.FragmentNavigatorAdapter;
import com.talvavia.android.ui.fragment.MessagesFragment;
import com.talvavia.android.ui.fragment.PreparationListFragment;
import com.talvavia.android.ui.fragment.SettingsFragment;
import com.talvavia.android.utils.BuglyCrashReport;
import com.talvavia.android.utils.SoftInputUtils;
import com.talvavia.android.utils.UpdateManager;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action0;

public class MainActivity extends RxAppCompatActivity implements MainContract.MainView {

    /**
     * Root layout binding; null until onCreate inflates it, which is why setTitle and
     * getCurrentRegion check it.
     */
    private ActivityMainBinding mBinding;

    /**
     * Binding for the drawer's header view that shows the current user.
     */
    private NavHeaderMainBinding mNavHeaderMainBinding;

    /**
     * Holds the three fragments and their titles from R.array.fragments, indexed by position 0 to
     * 2; the tag for a position also serves as the toolbar title.
     */
    private FragmentNavigatorAdapter mFragmentNavigatorAdapter;
    /**
     * Shows one fragment at a time in R.id.content and carries the shown position through saved
     * state.
     */
    private FragmentNavigator mFragmentNavigator;

    /**
     * First fragment, kept so role-button and title taps can be forwarded to it; stays null if
     * that fragment does not implement the view.
     */
    private PreparationListContract.PreparationListView mPreparationListView;
    private MainContract.MainPresenter mPresenter;

    /**
     * Time of the last back press that reached the exit check; starting at 0 makes the first press
     * always show the hint.
     */
    private long mOnBackPressTimeMills = 0;

    /**
     * Badge in the settings drawer item, shown or hidden together with textViewNewVersion.
     */
    private TextView mNavNewVersionView;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * When the flags bring an existing instance forward, the position is handled in onNewIntent;
     * otherwise initView reads it as the default tab.
     */
    public static void startActivity(Context context, int focusPosition, int intentFlags) {
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra("focusPosition", focusPosition)
                .addFlags(intentFlags));
    }

    /**
     * Asks the activity to sign out. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity at all; setFlags replaces any earlier flags rather than adding to them.
     */
    public static void startActivity(Context context, boolean fromSignOut) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("finish", fromSignOut);
        if (!(context instanceof Activity)) {
            intent = intent.addCategory(Intent.CATEGORY_DEFAULT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A focus position takes priority, so an intent carrying both extras switches tabs and
        // ignores the sign-out request; -1 marks an absent position.
        int focusPosition = intent.getIntExtra("focusPosition", -1);
        if (focusPosition != -1) {
            switchToTab(focusPosition);
        } else {
            boolean fromSignOut = intent.getBooleanExtra("finish", false);
            if (fromSignOut) {
                singOut();
            }
        }
    }

    /**
     * 退出登录
     */
    public void singOut() {
        // Clears the session before opening sign-in, then finishes so back does not return to this
        // screen.
        UserSession.getInstance().signOut();
        SignInActivity.startActivity(MainActivity.this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        BuglyCrashReport.setUserSession(UserSession.getInstance(), this);

        // initEvent and initData use the header binding, adapter and navigator that initView
        // creates, so this order must stay.
        initView(savedInstanceState);
        initEvent();
        initData();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mBinding is null until setContentView above returns, so earlier calls only set the
        // window title.
        if (mBinding != null && mBinding.textViewTitle != null) {
            mBinding.textViewTitle.setText(title);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked, once per gesture. When SoftInputUtils reports the touch is
        // outside the focused EditText, the keyboard is hidden, and the event is still dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (SoftInputUtils.isNotTouchingTheView(v, ev, EditText.class)) {
                SoftInputUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Checks for a new version each time the activity returns to the foreground.
            mPresenter.checkUpdate();
        }
    }

    private void initView(Bundle savedInstanceState) {
        mNavHeaderMainBinding = NavHeaderMainBinding.bind(mBinding.navigationView.getHeaderView(0));

        // Array order defines tab positions 0, 1 and 2, and must match getItemId, setCheckedItem
        // and the title array.
        Fragment[] fragments = new Fragment[]{
                PreparationListFragment.newInstance(),
                new MessagesFragment(),
                SettingsFragment.newInstance()};

        if (fragments[0] instanceof PreparationListContract.PreparationListView) {
            // Links the list fragment back to this activity so it can call MainView methods on it.
            mPreparationListView = (PreparationListContract.PreparationListView) fragments[0];
            mPreparationListView.setMainView(this);
        }

        mFragmentNavigatorAdapter = new FragmentNavigatorAdapter(fragments, getResources().getStringArray(R.array.fragments));
        mFragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), mFragmentNavigatorAdapter, R.id.content);
        // Default tab is 0 unless the starting intent names one; the saved state passed to
        // onCreate next comes from onSaveInstanceState.
        int focusPosition = getIntent().getIntExtra("focusPosition", 0);
        mFragmentNavigator.setDefaultPosition(focusPosition);
        mFragmentNavigator.onCreate(savedInstanceState);
        // No toolbar is passed, so the toggle only listens to the drawer; the arrow icon is placed
        // on ImageButtonNavigation below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mBinding.drawerLayout, null, R.string.drawer_open, R.string.drawer_close);
        mBinding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ActionBarDrawerToggle.Delegate drawerToggleDelegate = getDrawerToggleDelegate();

        //set drawer view
        if (null != drawerToggleDelegate) {
            // Without a delegate the navigation button keeps the image from its layout.
            DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(drawerToggleDelegate.getActionBarThemedContext());
            drawerArrowDrawable.setColor(getResources().getColor(R.color.colorNavIcon));
            mBinding.ImageButtonNavigation.setImageDrawable(drawerArrowDrawable);
        }

        // The settings item's action view is cast to TextView, so the menu must give that item a
        // TextView action view; it is styled here as a small circular badge at 8sp.
        mNavNewVersionView = (TextView) MenuItemCompat.getActionView(mBinding.navigationView.getMenu().findItem(R.id.navigation_settings));
        mNavNewVersionView.setText(R.string.new_version);
        mNavNewVersionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mNavNewVersionView.setBackgroundResource(R.drawable.shape_circle);
        mNavNewVersionView.setTextColor(getResources().getColor(R.color.colorNavIcon));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mNavNewVersionView.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        mNavHeaderMainBinding.imageButtonAccountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.startActivity(MainActivity.this);
            }
        });

        mBinding.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each selection switches fragment, title and role button through setCheckedItem
                // and closes the drawer; returning true marks the item as selected.
                int itemId = item.getItemId();
                setCheckedItem(itemId);
                //Close the DrawerLayout
                mBinding.drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        });
        mBinding.ImageButtonNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the same event name as selecting the settings item in setCheckedItem.
                AVAnalytics.onEvent(null, "main.nav.settings.click");
                if (!mBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
                    mBinding.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mBinding.buttonRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role and title taps only act on the list fragment and do nothing when it was not
                // wired in initView.
                if (mPreparationListView != null)
                    mPreparationListView.onButtonRoleClick();
            }
        });
        mBinding.textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreparationListView != null)
                    mPreparationListView.scrollToTop();
            }
        });
    }

    private void initData() {
        int currentPosition = mFragmentNavigator.getCurrentPosition();
        // -1 is treated as no tab shown yet, and the first tab is used instead.
        if (currentPosition == -1) {
            currentPosition = 0;
        }
        // The first call sets the drawer highlight; the second shows the fragment and sets title
        // and role button.
        mBinding.navigationView.setCheckedItem(getItemId(currentPosition));
        setCheckedItem(getItemId(currentPosition));

        updateNewVersionView();

        mPresenter = new MainContract.MainPresenter();

        // never emits nothing and only ties setup and teardown to the lifecycle: subscribing
        // registers on EventBus and binds the presenter, and when bindUntilEvent ends the
        // subscription at DESTROY the unsubscribe action unregisters and unbinds.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().register(MainActivity.this);
                        mPresenter.bind(MainActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().unregister(MainActivity.this);
                        mPresenter.unBind();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    private void updateNewVersionView() {
        // The toolbar label and the drawer badge always share one visibility, GONE when no update
        // is available.
        int visibility = UpdateManager.getInstance().updateAvailable() ? View.VISIBLE : View.GONE;
        mBinding.textViewNewVersion.setVisibility(visibility);
        mNavNewVersionView.setVisibility(visibility);
    }

    private void setCheckedItem(int itemId) {
        int position;
        // Example: navigation_messages gives position 1, which hides buttonRole, sets the title to
        // the adapter tag for 1 and shows the messages fragment. Any other id throws
        // IllegalArgumentException.
        switch (itemId) {
            case R.id.navigation_preparation_list:
                position = 0;
                break;
            case R.id.navigation_messages:
                AVAnalytics.onEvent(null, "main.nav.message.click");
                position = 1;
                break;
            case R.id.navigation_settings:
                AVAnalytics.onEvent(null, "main.nav.settings.click");
                position = 2;
                break;
            default:
                throw new IllegalArgumentException();
        }
        // buttonRole is visible only on the list tab.
        mBinding.buttonRole.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        setTitle(mFragmentNavigatorAdapter.getTag(position));
        mFragmentNavigator.showFragment(position);
    }

    private int getItemId(int currentPosition) {
        int itemId;
        // Inverse of the mapping in setCheckedItem; positions outside 0 to 2 throw, so switchToTab
        // needs a valid tab.
        switch (currentPosition) {
            case 0:
                itemId = R.id.navigation_preparation_list;
                break;
            case 1:
                itemId = R.id.navigation_messages;
                break;
            case 2:
                itemId = R.id.navigation_settings;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return itemId;
    }

    public void switchToTab(int position) {
        mBinding.navigationView.setCheckedItem(getItemId(position));
        setCheckedItem(getItemId(position));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shown position so the navigator can restore it when onCreate runs again.
        mFragmentNavigator.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes.
        if (mBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
            mBinding.drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Two presses within 2000 ms send the task to the background rather than finishing: a
            // press at 10000 ms shows the hint, one at 11500 ms moves the task back. The time is
            // stored on every press, so a further press at 14000 ms shows the hint again.
            long backPressTimeMills = System.currentTimeMillis();
            if (backPressTimeMills - mOnBackPressTimeMills < 2000) {
                moveTaskToBack(true);
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
            }
            mOnBackPressTimeMills = backPressTimeMills;
        }
    }

    @Override
    public void setUser(User user) {
        mNavHeaderMainBinding.setUser(user);
    }

    @Override
    public String getCurrentRegion() {
        // Returns the trimmed region label, or null before the binding exists.
        if (mBinding != null && mBinding.buttonRole != null) {
            return mBinding.buttonRole.getText().toString().trim();
        }
        return null;
    }

    @Override
    public void setCurrentRegion(String currentRegion) {
        mBinding.buttonRole.setText(currentRegion);
    }

    @Subscribe
    public void onSignOutEvent(SignOutEvent event) {
        // Only finishes; clearing the session and opening sign-in happen in singOut, not here.
        finish();
    }

    @Subscribe
    public void onUserUpdatedEvent(UserUpdatedEvent event) {
        // Subscribers without a thread mode run on the posting thread, so these header updates
        // rely on the event being posted from the main thread.
        mNavHeaderMainBinding.setUser(event.user);
    }

    @Subscribe
    public void onBindPhoneEvent(BindPhoneEvent event) {
        mNavHeaderMainBinding.setUser(event.getNewUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVersionEvent(UpdateVersionEvent event) {
        updateNewVersionView();
    }
}
