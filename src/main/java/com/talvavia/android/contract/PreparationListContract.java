/*
 * Builds the rows of the preparation list screen. The presenter reads preparations from a cached
 * list, or from the local store the first time. It filters them by search text and region, groups
 * them under pinned and other subtitles, and passes the rows to the view. On first bind it shows a
 * loading row, renders local data, then starts one remote refresh whose result replaces the cache
 * and renders again. Each render cancels the previous render pipeline, and the setters only change
 * state that the next loadData call reads.
 */
package com.talvavia.android.contract;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.talvavia.android.R;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.data.PhotoTypeRepository;
import com.talvavia.android.modellibrary.data.PreparationRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.SearchItemDelegate;
import com.talvavia.android.ui.item_delegate.SubTitleItemDelegate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public interface PreparationListContract {

  /**
   * Receives whole row lists, region choices and loading callbacks from the presenter; the rows
   * passed to onSetDataSets mix placeholder beans with preparation/leader-name pairs.
   */
  interface PreparationListView extends LoadView {
    void onSetDataSets(Pair<List<Object>, DiffUtil.DiffResult> data);

    void setMainView(MainContract.MainView mainView);

    void onButtonRoleClick();

    void onRegionsReady(List<String> regions);

    void scrollToTop();
  }

  class PreparationListPresenter extends BasePresenter<PreparationListView> {

    /**
     * Fixed negative ids keep the placeholder, subtitle and search rows apart from each other, and
     * the same instances are reused in every render.
     */
    private final LoadingItemDelegate.Bean mLoadingBean = new LoadingItemDelegate.Bean(-1L);
    private final ErrorItemDelegate.Bean mErrorBean = new ErrorItemDelegate.Bean(-2L);
    private final NoDataItemDelegate.Bean mNoDataBean = new NoDataItemDelegate.Bean(-3L);
    private final LoadingMoreNoDataItemDelegate.Bean mLoadMoreNoDataBean = new LoadingMoreNoDataItemDelegate.Bean(-4L);

    /**
     * Not final because each render replaces these with a fresh copy carrying the new count text.
     */
    private SubTitleItemDelegate.Bean mPinSubTitleBean = new SubTitleItemDelegate.Bean(-5L);
    private SubTitleItemDelegate.Bean mOtherSubTitleBean = new SubTitleItemDelegate.Bean(-6L);

    private final SearchItemDelegate.Bean mSearchBean = new SearchItemDelegate.Bean(-7L);

    /**
     * Set by the first successful render so that the remote refresh in requestData starts once
     * only.
     */
    private boolean mIsFirst = false;
    private String mSearchKey;
    private String mRegionKey;
    private Subscription mSubscribe;
    /**
     * Last filtered preparation/leader pairs, kept in filter order rather than grouped order.
     */
    private List<Pair<Preparation, String>> mData;
    /**
     * True from the remote request's subscribe until its unsubscribe; while set, an empty result
     * shows the loading row instead of the no-data row.
     */
    private boolean mIsLoading;
    private String mDelimiter;
    /**
     * Once non-null, loadData works from this list and never reads the local store again;
     * requestData replaces it with remote results.
     */
    private List<Preparation> mPreparationList;
    private String mOtherText;
    private String mPinText;

    /**
     * The three strings are resolved once; with a null context they stay null.
     */
    public PreparationListPresenter(Context context) {
      if (context != null) {
        mDelimiter = context.getString(R.string.separator);
        mPinText = context.getString(R.string.preparation_pin_subtitle);
        mOtherText = context.getString(R.string.preparation_other_subtitle);
      }
    }

    /**
     * The loading row is shown before the asynchronous loadData produces anything.
     */
    @Override
    public void bind(PreparationListView view) {
      super.bind(view);
      getView().onSetDataSets(getSingleBeanList(mLoadingBean));
      loadData();
    }

    /**
     * Runs after every successful render, but the flag lets only the first one start a remote
     * request.
     */
    private void initRequestData() {
      if (!mIsFirst) {
        this.mIsFirst = true;
        requestData();
      }
    }

    /**
     * Wraps one placeholder bean as a whole row list, used for the initial loading state and the
     * error state.
     */
    public Pair<List<Object>, DiffUtil.DiffResult> getSingleBeanList(Object bean) {
      ArrayList<Object> objects = new ArrayList<>();
      objects.add(bean);
      return getListDiffResultPair(objects);
    }

    public void loadData() {
      loadData(mSearchKey, mRegionKey, null, null);
    }

    /**
     * Renders with the given filters; when both changedPreparation and isPin are set, the cached
     * copy of that preparation is patched before filtering.
     */
    public void loadData(final String searchKey, final String regionKey,
                         final Preparation changedPreparation, final Boolean isPin) {
      // Removing from the composite subscription also unsubscribes it, so a stale render can't
      // overwrite a newer one.
      if (mSubscribe != null) {
        getCompositeSubscription().remove(mSubscribe);
      }

      Observable<List<Preparation>> list;
      if (mPreparationList != null) {
        list = Observable.just(mPreparationList)
            .map(new Func1<List<Preparation>, List<Preparation>>() {
              @Override
              public List<Preparation> call(List<Preparation> preparations) {
                // Matches by id and stops at the first hit, changing the cached object in place so
                // later renders keep the new pin state.
                if (changedPreparation != null && isPin != null) {
                  for (Preparation preparationItem : preparations) {
                    if (preparationItem.getId() == changedPreparation.getId()) {
                      preparationItem.setPin(isPin);
                      break;
                    }
                  }
                }
                return preparations;
              }
            });
      } else {
        // Offset 0 and limit -1 request the whole local list.
        list = PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL);
      }

      Observable<Preparation> preparationObservable = list
          .observeOn(Schedulers.computation())
          .map(new Func1<List<Preparation>, List<Preparation>>() {
            @Override
            public List<Preparation> call(List<Preparation> preparations) {
              // Distinct non-empty regions are collected through a HashSet, so their order is not
              // fixed; regions "A", "", "A", "B" give A and B.
              mPreparationList = preparations;
              HashSet<String> set = new HashSet<>();
              for (Preparation preparation : preparations) {
                String region = preparation.getOrganization().getInfo().getRegion();
                if (!TextUtils.isEmpty(region)) {
                  set.add(region);
                }
              }
              final ArrayList<String> list = new ArrayList<>();
              for (String region : set) {
                list.add(region);
              }
              // Posted to the main thread because this map runs on the computation scheduler; the
              // view may have been released by then.
              AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                  PreparationListView view = getView();
                  if (view != null) {
                    view.onRegionsReady(list);
                  }
                }
              });

              return preparations;
            }
          })
          .flatMapIterable(new Func1<List<Preparation>, Iterable<? extends Preparation>>() {
            @Override
            public Iterable<? extends Preparation> call(List<Preparation> preparations) {
              return preparations;
            }
          });

      // Only added for a non-empty key; a preparation passes if its Chinese name or pinyin
      // contains the key.
      if (!TextUtils.isEmpty(searchKey)) {
        preparationObservable = preparationObservable
            .filter(new Func1<Preparation, Boolean>() {
              @Override
              public Boolean call(Preparation preparation) {
                return TextUtils.isEmpty(searchKey) ||
                    preparation.getOrganization().getNameChinese().contains(searchKey) ||
                    preparation.getOrganization().getPinyin().contains(searchKey);
              }
            });
      }

      // Region must match exactly; preparations with no region drop out whenever a region key is
      // set.
      if (!TextUtils.isEmpty(regionKey)) {
        preparationObservable = preparationObservable
            .filter(new Func1<Preparation, Boolean>() {
              @Override
              public Boolean call(Preparation preparation) {
                return TextUtils.isEmpty(regionKey) ||
                    ObjectUtils.equals(regionKey, preparation.getOrganization().getInfo().getRegion());
              }
            });
      }

      mSubscribe = preparationObservable
          .map(new Func1<Preparation, Pair<Preparation, String>>() {
            @Override
            public Pair<Preparation, String> call(final Preparation preparation) {
              // Joins the display names of enabled, verified leaders with the separator string;
              // leaders A (verified), B (disabled) and C (verified) give "A" + separator + "C".
              String leaders = Observable.from(preparation.getAssignees())
                  .filter(new Func1<Assignee, Boolean>() {
                    @Override
                    public Boolean call(Assignee assignee) {
                      return assignee.getRole() == Assignee.Role.LEADER;
                    }
                  })
                  .filter(new Func1<Assignee, Boolean>() {
                    @Override
                    public Boolean call(Assignee assignee) {
                      return !assignee.isDisabled() && assignee.isVerified();
                    }
                  })
                  .map(new Func1<Assignee, String>() {
                    @Override
                    public String call(Assignee assignee) {
                      return assignee.getUser().getDisplayName();
                    }
                  })

                  .reduce(new Func2<String, String, String>() {
                    @Override
                    public String call(String s, String s2) {
                      return s + mDelimiter + s2;
                    }
                  })
                  .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                      throwable.printStackTrace();
                      return "";
                    }
                  })
                  .toBlocking()
                  .single();

              return new Pair<>(preparation, leaders);
            }
          })
          .toList()
          .map(new Func1<List<Pair<Preparation, String>>, List<Object>>() {
            @Override
            public List<Object> call(List<Pair<Preparation, String>> pairs) {
              mData = pairs;
              ArrayList<Object> objects = new ArrayList<>();

              // Pinned preparations go first under their own subtitle; a group with no items gets
              // no subtitle.
              ArrayList<Object> pins = new ArrayList<>(), others = new ArrayList<>();
              for (Pair pair : pairs) {
                Preparation preparation = (Preparation) pair.first;
                if (preparation.isPin()) {
                  pins.add(pair);
                } else {
                  others.add(pair);
                }
              }
              if (!pins.isEmpty()) {
                // A new bean copied from the previous one is created, so the bean inside the last
                // emitted list is not changed by setText.
                mPinSubTitleBean = new SubTitleItemDelegate.Bean(mPinSubTitleBean);
                mPinSubTitleBean.setText(String.format(mPinText, pins.size()));
                objects.add(mPinSubTitleBean);
                objects.addAll(pins);
              }
              if (!others.isEmpty()) {
                mOtherSubTitleBean = new SubTitleItemDelegate.Bean(mOtherSubTitleBean);
                mOtherSubTitleBean.setText(String.format(mOtherText, others.size()));
                objects.add(mOtherSubTitleBean);
                objects.addAll(others);
              }

              return objects;
            }
          })
          .map(new Func1<List<Object>, List<Object>>() {
            @Override
            public List<Object> call(List<Object> pairs) {
              ArrayList<Object> objects = new ArrayList<>();
              // The search row is always first. Two pinned and three others give search, pinned
              // subtitle, 2 rows, other subtitle, 3 rows and the footer, 9 rows in all; an empty
              // result gives search plus the loading or no-data row.
              objects.add(0, mSearchBean);
              if (pairs.isEmpty()) {
                if (mIsLoading) {
                  objects.add(mLoadingBean);
                } else {
                  objects.add(mNoDataBean);
                }
              } else {
                objects.addAll(pairs);
                objects.add(mLoadMoreNoDataBean);
              }
              return objects;
            }
          })
          .map(new Func1<List<Object>, Pair<List<Object>, DiffUtil.DiffResult>>() {
            // The diff slot is always null; see getListDiffResultPair.
            @Override
            public Pair<List<Object>, DiffUtil.DiffResult> call(List<Object> objects) {
              return getListDiffResultPair(objects);
            }
          })
          .subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Pair<List<Object>, DiffUtil.DiffResult>>() {
            @Override
            public void call(Pair<List<Object>, DiffUtil.DiffResult> pair) {
              getView().onSetDataSets(pair);
              // Restates the loading state after the view gets new rows while the remote request
              // is still running.
              if (!pair.first.isEmpty() && pair.first.size() > 1 && mIsLoading) {
                getView().onLoading();
              }
              initRequestData();
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              // Any failure in the pipeline replaces the whole list with the single error row.
              throwable.printStackTrace();
              onError();
            }
          });
      getCompositeSubscription().add(mSubscribe);
    }

    /**
     * Pairs the rows with a null DiffResult, so receivers get no computed diff.
     */
    private Pair<List<Object>, DiffUtil.DiffResult> getListDiffResultPair(List<Object> objects) {
      return new Pair<>(objects, null);
    }

    /**
     * Fetches the full remote list together with photo types, stores the preparations as the new
     * cache and renders again.
     */
    public void requestData() {
      // 取消上一次的加载
      if (mLoadingSubscriber != null) {
        mLoadingSubscriber.unsubscribe();
      }
      // zip emits only after both sources produce a value; the photo type list is dropped from the
      // result.
      mLoadingSubscriber = Observable.zip(PreparationRepository.getInstance()
              .preparationList(0, -1, RequestMode.REMOTE)
              .subscribeOn(Schedulers.io()),
              PhotoTypeRepository.getInstance().photoTypes(RequestMode.NORMAL).subscribeOn(Schedulers.io()),
              new Func2<List<Preparation>, List<PhotoType>, List<Preparation>>() {
                @Override
                public List<Preparation> call(List<Preparation> preparations, List<PhotoType> list) {
                  return preparations;
                }
              })
          .observeOn(AndroidSchedulers.mainThread(), true)
          .doOnSubscribe(new Action0() {
            @Override
            public void call() {
              // Setting the flag before loadData makes an empty local result render as loading
              // rather than no data.
              mIsLoading = true;
              loadData();
            }
          })
          .doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
              mIsLoading = false;
              PreparationListView view = getView();
              if (view != null) {
                view.onLoaded();
              }
            }
          })
          .subscribe(new ApiSubscriber<List<Preparation>>() {
            @Override
            protected void onOtherError(Throwable e) {
              e.printStackTrace();
              getView().onError(e);
            }

            @Override
            protected void onApiError(MDXResponse mdxResponse) {
              getView().onLoadError(mdxResponse);
            }

            @Override
            public void onNext(List<Preparation> preparations) {
              // The cache is replaced wholesale, so pin changes applied only to the previous cache
              // are lost unless the remote data carries them.
              mPreparationList = preparations;
              loadData();
            }
          });
    }

    /**
     * Returns the pairs from the last render, or null before the first one.
     */
    public List<Pair<Preparation, String>> getData() {
      return mData;
    }

    public void onError() {
      getView().onSetDataSets(getSingleBeanList(mErrorBean));
    }

    /**
     * Upper-cased before storing; a null key throws. The new key applies only on the next loadData
     * call.
     */
    public void setSearchKey(String key) {
      mSearchKey = key.toUpperCase();
    }

    /**
     * A result of -1 from the repository skips the reload; any other result reloads with the
     * cached copy patched to the new pin state.
     */
    public void setPin(Preparation preparation, final boolean isPin) {
      // 记得刷新下
      int modify = PreparationRepository.getInstance().setPin(preparation, isPin);
      if (modify != -1) {
        loadData(mSearchKey, mRegionKey, preparation, isPin);
      }
    }

    /**
     * Applies only on the next loadData call; null or empty disables region filtering.
     */
    public void setRegionKey(String regionKey) {
      mRegionKey = regionKey;
    }
  }
}
