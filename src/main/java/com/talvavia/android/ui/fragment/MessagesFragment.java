package com.talvavia.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.FragmentMessagesBinding;
import com.talvavia.android.model.event.CloudAssignmentEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

/**
 * Hosts the two message lists as tabs: index 0 holds unread messages and index 1 holds read ones.
 */
public class MessagesFragment extends RxFragment {

    private FragmentMessagesBinding mBindings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBindings = FragmentMessagesBinding.inflate(inflater, container, false);
        return mBindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title array sets the tab count. Pages 0 and 1 are filled here, so it needs at least
        // two entries.
        final String[] titles = getResources().getStringArray(R.array.message_tabs);
        Fragment arg[] = new Fragment[titles.length];
        arg[0] = MessageListFragment.newInstance(false);
        arg[1] = MessageListFragment.newInstance(true);
        final Fragment[] pageFragments = arg;

        // A limit equal to the page count keeps every page alive. Both lists then stay bound to
        // their presenters and event subscriptions while off screen.
        mBindings.viewPager.setOffscreenPageLimit(titles.length);
        mBindings.viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pageFragments[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Tab labels come from getPageTitle.
        mBindings.tabLayout.setupWithViewPager(mBindings.viewPager);

        // Registers on subscribe and unregisters once the fragment is destroyed
        Observable.never().doOnSubscribe(new Action0() {
            @Override
            public void call() {
                EventBus.getDefault().register(MessagesFragment.this);
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                EventBus.getDefault().unregister(MessagesFragment.this);
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe();
    }


    @Subscribe
    public void onCloudAssignmentEvent(CloudAssignmentEvent event) {
        mBindings.viewPager.setCurrentItem(0);
    }
}
