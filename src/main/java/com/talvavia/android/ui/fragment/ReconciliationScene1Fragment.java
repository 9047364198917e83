/*
 * Shows a paged, searchable and filterable list of Original records for one preparation and
 * organization, driven by a Scene1Presenter that calls back into this fragment through the
 * Scene1View methods. The presenter first sets the request page, current page and no-data flag,
 * then reports loading, data, errors or loaded filters. The fragment turns each report into a new
 * adapter data set: the records plus one status row for loading, error, no data, loading more or
 * no more data. Long-press actions change one record's status and then patch only that row, and
 * taps are passed to the host through Callback.
 */
package com.talvavia.android.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.ReconciliationScene1Contract;
import com.talvavia.android.databinding.FragmentReconciliationScene1Binding;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.OriginalDetailActivity;
import com.talvavia.android.ui.dialog.MDXPickerBottomSheetDialog;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.ReconciliationOriginalItemDelegate;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.ui.view.filter.FiltersView;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.KeyboardUtils;
import com.talvavia.android.utils.RecyclerViewUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

public class ReconciliationScene1Fragment extends RxFragment implements
    ReconciliationScene1Contract.Scene1View, ReconciliationOriginalItemDelegate.Callback,
    OnLongClickDelegateListener<Original> {

  /**
   * View binding inflated in onCreateView; every listener and adapter update goes through its
   * views.
   */
  FragmentReconciliationScene1Binding mBindings;
  private long mPreparationId;
  private long mOrganizationId;
  private ReconciliationScene1Contract.Scene1Presenter mPresenter;
  private MDXDialog mDialog;
  /**
   * Page of the request in flight; 0 means first load or refresh, and onLoading and onError use it
   * to choose between a full-screen status row, the refresh spinner and a footer row.
   */
  private int mRequestPage;
  /**
   * Last page applied to the list; onSetDataSets replaces mList when it is 0 and appends
   * otherwise, and load-more asks for mCurrentPage + 1.
   */
  private int mCurrentPage;
  /**
   * When true, onSetDataSets ends a non-empty list with the no-more-data footer instead of the
   * loading-more footer, so scrolling no longer triggers a request.
   */
  private boolean mIsNoData;
  private Callback mCallback;
  MDXPickerBottomSheetDialog mFiltersDialog;
  /**
   * Records shown so far, without status rows; each new adapter data set is rebuilt from it.
   */
  private List<Original> mList;
  private ListDelegationAdapter<Object> mAdapter;
  /**
   * These three delegates are kept in fields because initEvent attaches click listeners to two of
   * them and checks the loading-more one for attachment to the window.
   */
  private LoadingMoreItemDelegate mLoadingMoreItemDelegate;
  private ErrorItemDelegate mErrorItemDelegate;
  private LoadingMoreErrorItemDelegate mLoadingMoreErrorItemDelegate;

  /**
   * Both ids must be non-null, since putLong unboxes them.
   */
  public static ReconciliationScene1Fragment newInstance(Long preparationId, Long organizationId) {
    ReconciliationScene1Fragment fragment = new ReconciliationScene1Fragment();
    Bundle args = new Bundle();
    args.putLong("preparationId", preparationId);
    args.putLong("organizationId", organizationId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getLong falls back to 0 if the arguments lack a key, so this relies on creation through
    // newInstance.
    mPreparationId = getArguments().getLong("preparationId");
    mOrganizationId = getArguments().getLong("organizationId");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBindings = FragmentReconciliationScene1Binding.inflate(inflater, container, false);
    return mBindings.getRoot();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initData();
  }

  /**
   * onViewCreated runs before onActivityCreated, so listeners are set before initData creates
   * mPresenter; they read mPresenter only when fired.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
    initEvent();
  }

  private void initView() {
    TypedValue typedValue = new TypedValue();
    // Resolves the theme's divider color so the half-unit divider matches the current theme.
    getActivity().getTheme().resolveAttribute(R.attr.colorDivider, typedValue, true);
    RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity())
        .setStyle(3)
        .setSize(0.5F)
        .setColor(typedValue.data)
        .build();
    mBindings.recyclerViewOriginals.addItemDecoration(divider);
    mLoadingMoreItemDelegate = new LoadingMoreItemDelegate();
    mErrorItemDelegate = new ErrorItemDelegate();
    mLoadingMoreErrorItemDelegate = new LoadingMoreErrorItemDelegate();
    // One delegate per row type: each status Bean class and Original rows, so a data set may mix
    // records with one status row.
    ItemDelegatesManager<List<Object>> itemDelegatesManager =
        new ListItemDelegatesManager<>().addDelegate(new LoadingItemDelegate())
            .addDelegate(mErrorItemDelegate)
            .addDelegate(new NoDataItemDelegate())
            .addDelegate(mLoadingMoreItemDelegate)
            .addDelegate(mLoadingMoreErrorItemDelegate)
            .addDelegate(new LoadingMoreNoDataItemDelegate())
            .addDelegate(new ReconciliationOriginalItemDelegate(this, this));
    mAdapter = new ListDelegationAdapter<>(itemDelegatesManager);
    mBindings.recyclerViewOriginals.setAdapter(mAdapter);
  }

  private void initEvent() {
    // The filter dialog exists only after onFiltersLoaded has run, so taps before that do nothing.
    mBindings.buttonFilter.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mFiltersDialog != null) {
          mFiltersDialog.show(getFragmentManager(), "filtersDialog");
        }
      }
    });

    mBindings.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        mPresenter.getOriginalList();
      }
    });
    // Retry from the full-screen error row restarts at page 0.
    mErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mPresenter.getOriginalList(0);
      }
    });
    RecyclerViewUtils.setOnLoadMoreListener(mBindings.recyclerViewOriginals,
        new RecyclerViewUtils.OnLoadMoreListener() {
          @Override public void onLoadMore(final int position) {
            // Loads the next page only when no request is running and the loading-more footer is
            // on screen; the no-more-data and error footers never pass this check. Example: with
            // page 2 shown, reaching the footer asks for page 3.
            if (!mPresenter.isLoading() && mLoadingMoreItemDelegate.isAttachedToWindow()) {
              mPresenter.getOriginalList(mCurrentPage + 1);
            }
          }
        });
    // Tapping the load-more error footer retries the same next page.
    mLoadingMoreErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mPresenter.getOriginalList(mCurrentPage + 1);
      }
    });
    mBindings.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // The trimmed text is written back so the box shows exactly the keywords sent.
          String keywords = v.getText().toString().trim();
          v.setText(keywords);
          // Empties the adapter before the search request, so the old rows do not stay on screen
          // while results load.
          mAdapter.setDataSets(null);
          mAdapter.notifyDataSetChanged();
          mPresenter.requestFromSearch(keywords);
          KeyboardUtils.hideSoftKeyboard(getActivity(), v);
          // Returning true consumes the search action; other IME actions fall through to default
          // handling.
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Observable.never() never completes, so the presenter stays bound from subscription until
   * DESTROY_VIEW unsubscribes and unBind runs.
   */
  private void initData() {
    // Uses the ids read from the arguments in onCreate.
    mPresenter = new ReconciliationScene1Contract.Scene1Presenter(mPreparationId, mOrganizationId);

    // Keeps the presenter bound to this view until the fragment's view is destroyed
    Observable.never()
        .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .doOnSubscribe(new Action0() {
          @Override public void call() {
            mPresenter.bind(ReconciliationScene1Fragment.this);
          }
        })
        .doOnUnsubscribe(new Action0() {
          @Override public void call() {
            mPresenter.unBind();
          }
        })
        .subscribe();
  }

  @Override public void onLoading() {
    // First load with at most one row (empty or a status row): show only a loading row and disable
    // swipe so a refresh cannot start; onLoaded enables it again.
    if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
      mBindings.swipeRefreshLayout.setEnabled(false);
      ArrayList<Object> objectList = new ArrayList<>();
      objectList.add(new LoadingItemDelegate.Bean());
      mAdapter.setDataSets(objectList);
      mAdapter.notifyDataSetChanged();
    } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
      mBindings.swipeRefreshLayout.setRefreshing(true);
    } else {
      // Load-more: the current records plus a loading footer.
      ArrayList<Object> objectList = new ArrayList<>();
      objectList.addAll(mList);
      objectList.add(new LoadingMoreItemDelegate.Bean());
      mAdapter.setDataSets(objectList);
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override public void onLoaded() {
    // Undoes both first-load and refresh states, whichever was set.
    mBindings.swipeRefreshLayout.setEnabled(true);
    mBindings.swipeRefreshLayout.setRefreshing(false);
  }

  @Override public void onLoadError(MDXResponse response) {
    // A failed response gets the same UI as any other load failure.
    onError(null);
  }

  @Override public void onError(Throwable e) {
    // Mirrors onLoading: a full-screen error row on first load, a toast on a failed refresh that
    // keeps the rows, and an error footer on a failed load-more.
    if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
      List<Object> objectList = new ArrayList<>();
      objectList.add(new ErrorItemDelegate.Bean());
      mAdapter.setDataSets(objectList);
      mAdapter.notifyDataSetChanged();
    } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
      Toast.makeText(getActivity(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
    } else if (mRequestPage > 0 && mAdapter.getItemCount() > 1) {
      List<Object> objectList = new ArrayList<>();
      objectList.addAll(mList);
      objectList.add(new LoadingMoreErrorItemDelegate.Bean());
      mAdapter.setDataSets(objectList);
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override public void onSetDataSets(List<Original> list) {
    if (mCurrentPage == 0) {
      // mList then holds the presenter's list instance itself, so later pages are appended into
      // that same list.
      mList = list;
    } else {
      mList.addAll(list);
    }
    List<Object> objectList = new ArrayList<>();
    // Footer choice: an empty result shows only the no-data row; otherwise the records end with
    // the no-more footer or the loading-more footer that triggers the next page.
    if (mList.isEmpty()) {
      objectList.add(new NoDataItemDelegate.Bean());
    } else if (mIsNoData) {
      objectList.addAll(mList);
      objectList.add(new LoadingMoreNoDataItemDelegate.Bean());
    } else {
      objectList.addAll(mList);
      objectList.add(new LoadingMoreItemDelegate.Bean());
    }
    mAdapter.setDataSets(objectList);
    mAdapter.notifyDataSetChanged();
  }

  @Override public void onFiltersLoaded(ReconciliationScene1Contract.Filters filters) {
    // Built once; later calls keep the dialog and filter lists from the first call.
    if (mFiltersDialog == null) {
      final FiltersView statusFilterView = new FiltersView(getActivity()).setTitle("状态")
          .setFilters(filters.statusFilters);
      final FiltersView departmentFilterView = new FiltersView(getActivity()).setTitle("科室")
          .enableToggleView(true)
          .enableRecentChoices(true, "departments")
          .enableSearchFilter(true)
          .setFilters(filters.departmentFilters);
      LinearLayout linearLayout = new LinearLayout(getActivity());
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      linearLayout.addView(statusFilterView);
      linearLayout.addView(departmentFilterView);
      NestedScrollView scrollView = new NestedScrollView(getActivity());
      scrollView.addView(linearLayout);

      mFiltersDialog = new MDXPickerBottomSheetDialog().setTitle("台账筛选")
          .setContentView(scrollView)
          .setCallback(new MDXPickerBottomSheetDialog.Callback() {
            // Syncs each view's selections to its state before the dialog opens, so changes left
            // uncommitted last time are not shown.
            @Override public void onShow() {
              statusFilterView.updateSelections();
              departmentFilterView.updateSelections();
            }

            @Override public void onClose() {

            }

            @Override public void onDone() {
              // Commits the selections before reading them, so the presenter gets the choices just
              // made.
              statusFilterView.commit();
              departmentFilterView.commit();
              boolean isSelected = false;
              if (statusFilterView.getSelectedFilters().size() > 0) {
                isSelected = true;
              }
              if (departmentFilterView.getSelectedFilters().size() > 0) {
                isSelected = true;
              }
              // The filter button is marked selected while either group has any choice.
              mBindings.buttonFilter.setSelected(isSelected);
              mPresenter.setStatusFilters(statusFilterView.getSelectedFilters());
              mPresenter.setDepartmentFilters(departmentFilterView.getSelectedFilters());
              mPresenter.requestFromFilters();
            }
          });
    }
  }

  @Override public void onActionLoading() {
    // One loading dialog is reused across actions; cancelling it cancels the presenter's pending
    // action.
    if (mDialog == null) {
      mDialog = MDXDialog.defaultLoadingDialog(getContext());
    }
    mDialog.setCancelable(true);
    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialog) {
        mPresenter.cancel();
      }
    });
    mDialog.show();
  }

  @Override public void onActionLoaded() {
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
  }

  /**
   * Replaces one record in place, keyed by adapter position. The position is used only if it still
   * exists and still holds an Original, since the list may have been rebuilt since the request.
   * Example: 5 rows with an Original at 3: row 3 is swapped and only it is redrawn; with just a
   * loading row, size 1 is not above 3, so nothing changes.
   */
  @Override public void updateItem(Pair<Original, Integer> originalIntegerPair) {
    List<Object> objectList = mAdapter.getDataSets();
    if (objectList.size() > originalIntegerPair.second) {
      Object object = objectList.get(originalIntegerPair.second);
      if (object != null && object instanceof Original) {
        objectList.set(originalIntegerPair.second, originalIntegerPair.first);
        mAdapter.setDataSets(objectList);
        mAdapter.notifyItemChanged(originalIntegerPair.second);
      }
    }
  }

  @Override public void onActionError(Throwable e) {
    // Toasts a message made from the throwable by ErrorUtils.
    Toast.makeText(getContext(), ErrorUtils.transOtherError(getContext(), e), Toast.LENGTH_SHORT)
        .show();
  }

  @Override public void onActionLoadError(MDXResponse response) {
    Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * The parameter name says offset, but the value is stored and compared as a page number (0 for
   * the first page).
   */
  @Override public void setRequestPage(int requestOffset) {
    mRequestPage = requestOffset;
  }

  @Override public void setCurrentPage(int currentPage) {
    mCurrentPage = currentPage;
  }

  @Override public void setIsNoData(boolean isNoData) {
    mIsNoData = isNoData;
  }

  @Override public void onItemClick(final Original original) {
    // Null records and a missing host callback are ignored.
    if (original != null) {
      if (mCallback != null) {
        mCallback.onOriginalSelected(original);
      }
    }
  }

  @Override public boolean onLongClickItem(View v, final int position, final Original original) {
    if (original != null) {
      // The second item's label and action depend on the status: a MATCH record offers mark not
      // found, any other status offers mark match.
      new MaterialDialog.Builder(getContext()).items(getString(R.string.view_original_detail),
          getString(original.getStatus() == OriginalStatus.MATCH ? R.string.mark_not_found
              : R.string.mark_match))
          .itemsColor(Color.BLACK)
          .itemsCallback(new MaterialDialog.ListCallback() {
            @Override public void onSelection(MaterialDialog dialog, View itemView, int which,
                CharSequence text) {
              switch (which) {
                case 0:
                  OriginalDetailActivity.startActivity(original.getPreparationId(),
                      original.getId(), getContext());
                  break;
                case 1:
                  // Passes the position so the presenter can report the changed record back
                  // through updateItem for that row.
                  mPresenter.switchStatus(
                      original.getStatus() == OriginalStatus.MATCH ? OriginalStatus.NOT_FOUND
                          : OriginalStatus.MATCH, original.getId(), position);
                  break;
                default:
                  break;
              }
            }
          })
          .show();
      // Consumes the long press so it does not also count as a click.
      return true;
    }
    return false;
  }

  /**
   * Reloads the list from page 0, as a pull to refresh does.
   */
  public void refresh() {
    mPresenter.getOriginalList();
  }

  /**
   * Returns this so it can be chained after newInstance.
   */
  public ReconciliationScene1Fragment setCallback(Callback callback) {
    mCallback = callback;
    return this;
  }

  /**
   * Implemented by the host to receive the record tapped in the list.
   */
  public interface Callback {
    void onOriginalSelected(Original original);
  }
}
