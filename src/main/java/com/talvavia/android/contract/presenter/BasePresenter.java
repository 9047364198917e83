/*
 * Base for presenters. It holds the bound view, a CompositeSubscription that is created on first
 * use, and an optional loading subscription that subclasses assign. Callers bind a view, read it
 * through getView, and call unBind or cancel to stop work. getView returns null before bind and
 * after unBind.
 */
package com.talvavia.android.contract.presenter;

import com.talvavia.android.contract.view.IView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter
 */
public abstract class BasePresenter<V extends IView> {

    private V mView;

    /**
     * 订阅管理者
     */
    private volatile CompositeSubscription mCompositeSubscription;

    protected Subscription mLoadingSubscriber = null;

    protected V getView() {
        return mView;
    }

    protected CompositeSubscription getCompositeSubscription() {
        if (null == mCompositeSubscription) {
            // The lock is the class object, so all presenter instances share it. The volatile
            // field lets the second null check see a fully built composite.
            synchronized (BasePresenter.class) {
                if (null == mCompositeSubscription) {
                    mCompositeSubscription = new CompositeSubscription();
                }
            }
        }
        return mCompositeSubscription;
    }

    /**
     * 绑定view
     */
    public void bind(V view) {
        this.mView = view;
    }

    /**
     * 解绑当前绑定的view，同时释放订阅
     */
    public void unBind() {
        unBind(true);
    }

    /**
     * 解绑当前绑定的view，isFinishing为true时释放订阅
     */
    public void unBind(boolean isFinishing) {
        this.mView = null;
        if (isFinishing && null != mCompositeSubscription) {
            // clear unsubscribes the held subscriptions and leaves the composite usable for later
            // work. With isFinishing false, only the view reference is dropped.
            mCompositeSubscription.clear();
        }
    }

    /**
     * 是否正在加载数据
     */
    public boolean isLoading() {
        if (null != mLoadingSubscriber && !mLoadingSubscriber.isUnsubscribed()) {
            synchronized (BasePresenter.class) {
                if (null != mLoadingSubscriber && !mLoadingSubscriber.isUnsubscribed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void cancel() {
        if (null != mCompositeSubscription) {
            mCompositeSubscription.clear();
        }
        if (null != mLoadingSubscriber) {
            // The field is not nulled; once unsubscribed, isLoading reports false.
            mLoadingSubscriber.unsubscribe();
        }
    }
}
