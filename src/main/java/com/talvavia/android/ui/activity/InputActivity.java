/*
 * Hosts a view pager for data input, whose adapter is built from the preparation and organization
 * ids plus, optionally, a cached time or a Parcelable. The activity is registered on the default
 * EventBus from onCreate to onDestroy. Volume keys post an event, and a SwitchPhotoTypeEvent moves
 * the pager to page 1. Back on any other page returns to page 0; on page 0 every
 * DeviceInfoInputFragment is told before the normal back runs. Activity results go to every
 * attached fragment, and a touch-down away from the focused text field hides the keyboard.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ActivityInputBinding;
import com.talvavia.android.ui.adapter.InputViewPagerAdapter;
import com.talvavia.android.ui.fragment.CameraFragment;
import com.talvavia.android.ui.fragment.DeviceInfoInputFragment;
import com.talvavia.android.utils.SoftInputUtils;
import com.talvavia.android.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class InputActivity extends AppCompatActivity {
    public static void startActivity(Context context, long preparationId, long organizationId) {
        context.startActivity(new Intent(context, InputActivity.class)
                .putExtra("PREPARATION_ID_KEY", preparationId)
                .putExtra("ORGANIZATION_ID_KEY", organizationId));
    }

    /**
     * The time is read back with getLongExtra, and a value equal to Long.MAX_VALUE is treated as
     * absent.
     */
    public static void startActivity(Context context, Long time, long preparationId, long organizationId) {
        context.startActivity(new Intent(context, InputActivity.class)
                .putExtra("CACHE_TIME_KEY", time)
                .putExtra("PREPARATION_ID_KEY", preparationId)
                .putExtra("ORGANIZATION_ID_KEY", organizationId));
    }

    public static void startActivity(Context context, Parcelable parcelable, long preparationId, long organizationId) {
        context.startActivity(new Intent(context, InputActivity.class)
                .putExtra("PARCELABLE_KEY", parcelable)
                .putExtra("PREPARATION_ID_KEY", preparationId)
                .putExtra("ORGANIZATION_ID_KEY", organizationId));
    }

    private ActivityInputBinding mBinding;
    private InputViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_input);

        StatusBarUtils.setTransparentStatusBar(getWindow());

        Intent intent = getIntent();
        // Long.MAX_VALUE is the default that marks a missing id.
        long preparationId = intent.getLongExtra("PREPARATION_ID_KEY", Long.MAX_VALUE);
        long organizationId = intent.getLongExtra("ORGANIZATION_ID_KEY", Long.MAX_VALUE);
        mAdapter = new InputViewPagerAdapter(preparationId, organizationId, getSupportFragmentManager());

        // The comparison with a long constant unboxes time, so it checks the value, not the
        // reference. When a time is present it takes priority and the parcelable is ignored.
        Long time = intent.getLongExtra("CACHE_TIME_KEY", Long.MAX_VALUE);
        Parcelable parcelable = intent.getParcelableExtra("PARCELABLE_KEY");
        if (time != Long.MAX_VALUE) {
            mAdapter.setTime(time);
        } else if (parcelable != null) {
            mAdapter.setParcelable(parcelable);
        }

        mBinding.viewPager.setAdapter(mAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on touch-down, once per gesture. The keyboard is hidden when SoftInputUtils
        // reports that the touch is not on the focused EditText.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isNotTouchingTheView(v, ev, EditText.class)) {
                SoftInputUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果点击的音量影响就发射消息
        boolean rtn;
        // Volume up and down are consumed, so returning true skips the default key handling. Both
        // keys post the string "ORGANIZATION_ID_KEY" to subscribers of String events.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                EventBus.getDefault().post("ORGANIZATION_ID_KEY");
                rtn = true;
                break;
            default:
                rtn = super.onKeyDown(keyCode, event);
                break;
        }

        return rtn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than 0 returns to page 0 instead of leaving.
        if (mBinding.viewPager.getCurrentItem() != 0) {
            mBinding.viewPager.setCurrentItem(0);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DeviceInfoInputFragment) {
                    ((DeviceInfoInputFragment) fragment).onBackPressed();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to each fragment the manager currently holds, so a fragment that
        // started an activity through this one still receives its result.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any SwitchPhotoTypeEvent posted while registered moves the pager to page 1, and the event's
     * contents are not read.
     */
    @Subscribe
    public void toggleCamera(CameraFragment.SwitchPhotoTypeEvent event) {
        mBinding.viewPager.setCurrentItem(1);
    }
}
