/*
 * Shows a paged list of Cloud records in a RecyclerView, with a long-press selection mode and a
 * bottom-sheet filter dialog. The fragment creates a CloudListContract.CloudListPresenter in
 * onActivityCreated and keeps it bound until the fragment is destroyed. The presenter drives the
 * list through the CloudListView callbacks: it sets the paging state with setRequestPage,
 * setCurrentPage and setIsNoData, then calls onLoading, onSetDataSets or onError. Each of those
 * rebuilds the adapter's list as the loaded clouds plus at most one trailing status row. Views and
 * listeners are wired in onViewCreated, which runs before the presenter exists.
 */
package com.talvavia.android.ui.fragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.CloudListContract;
import com.talvavia.android.databinding.FragmentCloudListBinding;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.data.NetworkFailedException;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.dialog.MDXPickerBottomSheetDialog;
import com.talvavia.android.ui.item_delegate.CloudItemDelegate;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.ui.listener.OnSelectedCountListener;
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

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;

public class CloudListFragment extends RxFragment
		implements CloudListContract.CloudListView, PreparationTaskActivity.FragmentActionMode {

	/**
	 * Inflated in onCreateView; all later view access goes through this binding.
	 */
	private FragmentCloudListBinding mBinding;

	private long mPreparationId;
	private long mOrganizationId;
	private CloudListContract.CloudListPresenter mPresenter;

	private List<Cloud> mList;
	/**
	 * Shared status-row instances, reused each time the adapter list is rebuilt; each rebuild adds
	 * at most one of them, either after the clouds or alone.
	 */
	private NoDataItemDelegate.Bean mNoDataBean = new NoDataItemDelegate.Bean(-1);
	private LoadingMoreNoDataItemDelegate.Bean mLoadingMoreNoDataBean = new LoadingMoreNoDataItemDelegate.Bean(-2);
	private LoadingMoreItemDelegate.Bean mLoadingMoreBean = new LoadingMoreItemDelegate.Bean(-3);
	private LoadingItemDelegate.Bean mLoadingBean = new LoadingItemDelegate.Bean(-4);
	private ErrorItemDelegate.Bean mErrorBean = new ErrorItemDelegate.Bean(-5);
	private LoadingMoreErrorItemDelegate.Bean mLoadingMoreErrorBean = new LoadingMoreErrorItemDelegate.Bean(-6);

	private ErrorItemDelegate mErrorItemDelegate;
	private LoadingMoreErrorItemDelegate mLoadingMoreErrorItemDelegate;
	private LoadingMoreItemDelegate mLoadingMoreItemDelegate;
	private CloudItemDelegate mCloudItemDelegate;

	private ListDelegationAdapter<Object> mAdapter;

	/**
	 * Set by the presenter through setIsNoData; when true, a non-empty list ends with the
	 * no-more-data footer instead of the loading-more footer.
	 */
	private boolean mIsNoData;
	/**
	 * Page whose data is being delivered; 0 makes onSetDataSets replace mList, and any other value
	 * makes it append. Load-more asks for this page plus one.
	 */
	private int mCurrentPage;
	/**
	 * Page of the request in flight; 0 means a first load or refresh, and onLoading and onError
	 * branch on it.
	 */
	private int mRequestPage;

	/**
	 * Non-null only while selection mode is active; onDestroyActionMode clears it, and
	 * startSupportActionMode refuses to start a second mode while it is set.
	 */
	private ActionMode mActionMode;
	private ActionMode.Callback mCallback;
	private Dialog mDialog;

	private FiltersView mDepartmentFilterView;

	/**
	 * Stores both ids in the arguments bundle so they are read back in onCreate, including when
	 * the fragment is recreated.
	 */
	public static CloudListFragment newInstance(long preparationId, long organizationId) {
		CloudListFragment fragment = new CloudListFragment();

		Bundle args = new Bundle();
		args.putLong("preparationId", preparationId);
		args.putLong("organizationId", organizationId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to Long.MIN_VALUE when an argument is absent.
		mPreparationId = getArguments().getLong("preparationId", Long.MIN_VALUE);
		mOrganizationId = getArguments().getLong("organizationId", Long.MIN_VALUE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initView must run first, because initEvent attaches listeners to the delegates that
		// initView creates.
		initView();
		initEvent();
	}

	private void initView() {
		// add divider decoration
		final TypedValue typedValue = new TypedValue();
		// With resolveRefs set to true, typedValue.data holds the final divider color resolved
		// from the current theme.
		getContext().getTheme().resolveAttribute(R.attr.colorDivider, typedValue, true);
		RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getContext())
				.setStyle(3)
				.setSize(0.5F)
				.setColor(typedValue.data)
				.build();
		mBinding.recyclerViewContent.addItemDecoration(divider);

		// add item delegates & adapter
		mErrorItemDelegate = new ErrorItemDelegate();
		mLoadingMoreErrorItemDelegate = new LoadingMoreErrorItemDelegate();
		mLoadingMoreItemDelegate = new LoadingMoreItemDelegate();
		mCloudItemDelegate = new CloudItemDelegate(mOrganizationId);

		// Each delegate renders its own item type, so the adapter can hold cloud rows and status
		// beans in one List<Object>.
		ItemDelegatesManager<List<Object>> manager = new ListItemDelegatesManager<>();
		manager.addDelegate(mCloudItemDelegate)
				.addDelegate(new LoadingItemDelegate())
				.addDelegate(mErrorItemDelegate)
				.addDelegate(new NoDataItemDelegate())
				.addDelegate(mLoadingMoreItemDelegate)
				.addDelegate(mLoadingMoreErrorItemDelegate)
				.addDelegate(new LoadingMoreNoDataItemDelegate());
		// The adapter receives complete lists through setDataSets and is refreshed with
		// notifyDataSetChanged.
		mAdapter = new ListDelegationAdapter<>(manager);
		// Stable ids let RecyclerView match rows by id across the whole-list refreshes used below.
		mAdapter.setHasStableIds(true);
		mBinding.recyclerViewContent.setAdapter(mAdapter);
	}

	private void initEvent() {
		// swipe refresh start refreshing
		mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AVAnalytics.onEvent(null, "cloud.list.refresh");
				// Pull-to-refresh calls the no-argument variant, whereas the error row's retry
				// asks explicitly for page 0.
				mPresenter.getCloudList();
			}
		});

		// load error click to reload
		mErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.getCloudList(0);
			}
		});

		// the last item is visible so load more
		RecyclerViewUtils.setOnLoadMoreListener(mBinding.recyclerViewContent,
				new RecyclerViewUtils.OnLoadMoreListener() {
					@Override
					public void onLoadMore(int position) {
						// Requests the next page only when the presenter is idle and the
						// loading-more footer is on screen. Repeated scroll callbacks therefore
						// send no duplicate requests, and nothing is requested while the list ends
						// in a no-data or error row. For example, with mCurrentPage 2, page 3 is
						// requested.
						if (!mPresenter.isLoading() && mLoadingMoreItemDelegate.isAttachedToWindow()) {
							AVAnalytics.onEvent(null, "cloud.list.more");
							mPresenter.getCloudList(mCurrentPage + 1);
						}
					}
				});

		// load more error click to reload more
		mLoadingMoreErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the same next page that failed, mCurrentPage plus one.
				mPresenter.getCloudList(mCurrentPage + 1);
			}
		});

		mCallback = new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.menu_cloud_list_action_mode, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Pull-to-refresh is turned off for the whole selection session and is turned back
				// on in onDestroyActionMode.
				mBinding.swipeRefreshLayout.setEnabled(false);
				mBinding.swipeRefreshLayout.setProgressViewEndTarget(false,
						-mBinding.swipeRefreshLayout.getProgressViewEndOffset());
				setStatusBarColor(R.color.colorActionModeDark);
				mCloudItemDelegate.setCheckMode(true);
				// Every row is rebound so the cloud delegate can switch its rows into check mode.
				mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
				// Posts a plain string event on the default EventBus; onDestroyActionMode posts
				// the matching show event.
				EventBus.getDefault().post("HIDE_TAB_LAYOUT");
				mBinding.linearLayoutFilter.setVisibility(View.GONE);
				// Returning false tells ActionMode the menu was not changed.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean result = false;

				switch (item.getItemId()) {
					case R.id.menu_preparation_relation:
						// Hands the delegate's current selection map to the presenter; the success
						// path is onRelationSuccess, which ends the mode.
						mPresenter.relation(mCloudItemDelegate.getSelectMap());
						result = true;
						break;
				}

				return result;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mBinding.swipeRefreshLayout.setEnabled(true);
				mBinding.swipeRefreshLayout.setProgressViewEndTarget(false,
						-mBinding.swipeRefreshLayout.getProgressViewEndOffset());
				mCloudItemDelegate.setCheckMode(false);
				// Clears the selection so the next session starts empty.
				mCloudItemDelegate.resetSelectMap();
				mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
				// Cleared so a later long-press can start a new mode.
				mActionMode = null;
				setStatusBarColor(R.color.colorPrimaryDark);
				EventBus.getDefault().post("SHOW_TAB_LAYOUT");
				mBinding.linearLayoutFilter.setVisibility(View.VISIBLE);
			}
		};

		mCloudItemDelegate.setOnLongClickDelegateListener(new OnLongClickDelegateListener<Cloud>() {
			@Override
			public boolean onLongClickItem(View view, int position, Cloud cloud) {
				// Starts the mode with a count of 1 for the pressed item; it returns false, so the
				// long-press is not consumed, when a mode is already running or the fragment is
				// detached.
				return startSupportActionMode(1);
			}
		});

		mCloudItemDelegate.setOnSelectedCountListener(new OnSelectedCountListener() {
			@Override
			public void onSelectedCount(int count) {
				// Count changes outside selection mode are ignored.
				if (mActionMode != null) {
					mActionMode.setTitle(getString(R.string.action_compose_with_assets_selected, count));
				}
			}
		});

		mBinding.buttonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built only in onFiltersLoaded, so the button does nothing until
				// filters have arrived.
				if (mFiltersDialog != null) {
					mFiltersDialog.show(getFragmentManager(), "cloudFiltersDialog");
				}
			}
		});

		mBinding.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The trimmed query is written back into the field, so the user sees exactly
					// what was searched.
					String text = v.getText().toString().trim();
					v.setText(text);
					// Clears the old results before the presenter starts the search request.
					mAdapter.setDataSets(null);
					mAdapter.notifyDataSetChanged();
					AVAnalytics.onEvent(null, "cloud.list.search");
					mPresenter.requestFromSearch(text);
					KeyboardUtils.hideSoftKeyboard(getActivity(), v);
					result = true;
				}

				return result;
			}
		});
	}

	private void setStatusBarColor(@ColorRes int color) {
		// Window.setStatusBarColor exists only on API 21 and later; activity is null once the
		// fragment is detached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), color));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToParent is false because the fragment manager adds the returned root view itself.
		mBinding = FragmentCloudListBinding.inflate(inflater, container, false);
		return  mBinding.getRoot();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData();
	}

	private void initData() {
		// Kept in a final local so the subscribe and unsubscribe actions bind the same presenter
		// instance that is stored in mPresenter.
		final CloudListContract.CloudListPresenter presenter = new CloudListContract.CloudListPresenter(mPreparationId, mOrganizationId);
		mPresenter = presenter;
		// Observable.never neither emits nor completes, so the subscription ends only when
		// bindUntilEvent unsubscribes it at DESTROY. Subscribing binds the presenter, and that
		// unsubscribe calls unBind, which ties the binding to the fragment's lifetime.
		Observable.never()
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						presenter.bind(CloudListFragment.this);
					}
				})
				.doOnUnsubscribe(new Action0() {
					@Override
					public void call() {
						presenter.unBind();
					}
				})
				.subscribe();
	}

	@Override
	public void onLoading() {
		// start refreshing
		if (mRequestPage == 0 && (mAdapter.getItemCount() > 1)) {
			mBinding.swipeRefreshLayout.setRefreshing(true);
		}

		// show initializing progress bar
		else if (mRequestPage == 0 && (mAdapter.getItemCount() <= 1)) {
			mBinding.swipeRefreshLayout.setEnabled(false);
			List<Object> dataSets = new ArrayList<>();
			dataSets.add(mLoadingBean);
			mAdapter.setDataSets(dataSets);
			mAdapter.notifyDataSetChanged();
		}

		// show load more progress bar
		else {
			// Any page above 0 keeps the loaded clouds and ends them with the loading-more footer.
			List<Object> dataSets = new ArrayList<>();
			dataSets.addAll(mList);
			dataSets.add(mLoadingMoreBean);
			mAdapter.setDataSets(dataSets);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaded() {
		// stop refreshing
		mBinding.swipeRefreshLayout.setEnabled(true);
		mBinding.swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onLoadError(MDXResponse response) {
		Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
		// Passing null matches no exception type, so the call falls through to the page-based
		// branches below.
		onError(null);
	}

	@Override
	public void onError(Throwable throwable) {
		// close ActionMode if error
		if (mActionMode != null) {
			mActionMode.finish();
		}

		// show network error
		else if (throwable instanceof NetworkFailedException) {
			List<Object> dataSets = new ArrayList<>();
			if (mList != null) {
				dataSets.addAll(mList);
			}
			// On a network failure with no clouds loaded, the list becomes the single error row;
			// otherwise the clouds stay and end with the no-more-data footer, so the load-more
			// listener stops firing.
			dataSets.add(dataSets.isEmpty() ? mErrorBean : mLoadingMoreNoDataBean);
			mAdapter.setDataSets(dataSets);
			mAdapter.notifyDataSetChanged();
		}

		// show pull to refresh error
		else if (mRequestPage == 0 && (mAdapter.getItemCount() > 1)) {
			// A failed refresh over an existing list only shows a toast and leaves the rows
			// untouched.
			Toast.makeText(getContext(), R.string.message_lack_of_network_connection, Toast.LENGTH_SHORT).show();
		}

		// show pull to load error
		else if (mRequestPage == 0 && (mAdapter.getItemCount() <= 1)) {
			// A failed first load replaces the list with the error row, whose click reloads page
			// 0.
			List<Object> dataSets = new ArrayList<>();
			dataSets.add(mErrorBean);
			mAdapter.setDataSets(dataSets);
			mAdapter.notifyDataSetChanged();
		}

		// show load more error
		else if (mRequestPage > 0 && (mAdapter.getItemCount() > 1)) {
			// A failed page above 0 keeps the clouds and ends them with the retry footer, whose
			// click asks for the same page again.
			List<Object> dataSets = new ArrayList<>();
			dataSets.addAll(mList);
			dataSets.add(mLoadingMoreErrorBean);
			mAdapter.setDataSets(dataSets);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSetDataSets(List<Cloud> data) {
		// first request, data is new
		if (mCurrentPage == 0) {
			// Keeps a reference to the received list itself; later pages are appended into that
			// same object.
			mList = data;
		}

		// other, append
		else {
			mList.addAll(data);
		}

		List<Object> dataSets = new ArrayList<>();

		// show nothing
		if (mList.isEmpty()) {
			dataSets.add(mNoDataBean);
		}

		// show loading end
		else if (mIsNoData){
			dataSets.addAll(mList);
			dataSets.add(mLoadingMoreNoDataBean);
		}

		// show loading more
		else {
			dataSets.addAll(mList);
			dataSets.add(mLoadingMoreBean);
		}

		mAdapter.setDataSets(dataSets);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRelationSuccess() {
		// Ending the mode runs onDestroyActionMode, which also clears the selection and rebinds
		// the rows.
		mActionMode.finish();
		Toast.makeText(getContext(), R.string.message_relation_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Null until the first onFiltersLoaded call; the filter button checks for that.
	 */
	MDXPickerBottomSheetDialog mFiltersDialog;

	@Override
	public void onFiltersLoaded(CloudListContract.Filters filters) {
		// The sheet and its views are built only on the first call; later calls skip this block
		// and only run updateBasicData.
		if (mFiltersDialog == null) {
			final FiltersView userFilterView = new FiltersView(getActivity())
					.setTitle("我的")
					.setFilters(filters.userFilters);
			final FiltersView tagsFilterView = new FiltersView(getActivity())
					.setTitle("标签")
					.setFilters(filters.tags);
			final FiltersView preparationStatusFiltersView = new FiltersView(getActivity())
					.setTitle("对账状态")
					.setFilters(filters.preparationStatusFilters);
			final FiltersView statusFilterView = new FiltersView(getActivity())
					.setTitle("录入状态")
					.setFilters(filters.statusFilters);
			final FiltersView deviceStatusFilterView = new FiltersView(getActivity())
					.setTitle("设备状态")
					.setFilters(filters.deviceStatusFilters);
			// Kept in a field because onDepartmentsReady replaces its filters and
			// getSelectedDepartmentIds reads its selections after this method returns.
			mDepartmentFilterView = new FiltersView(getActivity())
					.setTitle("科室")
					.enableToggleView(true)
					.enableRecentChoices(true, "departments")
					.enableSearchFilter(true)
					.setFilters(filters.departmentFilters);
			LinearLayout linearLayout = new LinearLayout(getActivity());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(userFilterView);
			linearLayout.addView(tagsFilterView);
			linearLayout.addView(preparationStatusFiltersView);
			linearLayout.addView(statusFilterView);
			linearLayout.addView(deviceStatusFilterView);
			linearLayout.addView(mDepartmentFilterView);
			final NestedScrollView scrollView = new NestedScrollView(getActivity());
			scrollView.addView(linearLayout);

			mFiltersDialog = new MDXPickerBottomSheetDialog()
					.setTitle("云账筛选")
					.setContentView(scrollView)
					.setCallback(new MDXPickerBottomSheetDialog.Callback() {
						@Override
						public void onClose() {

						}

						@Override
						public void onShow() {
							// Each time the sheet opens, it scrolls back to the top and calls
							// updateSelections on all six views.
							scrollView.scrollTo(0, 0);

							userFilterView.updateSelections();
							tagsFilterView.updateSelections();
							preparationStatusFiltersView.updateSelections();
							statusFilterView.updateSelections();
							deviceStatusFilterView.updateSelections();
							mDepartmentFilterView.updateSelections();
						}

						@Override
						public void onDone() {
							// Each view commits before its selections are read, so the counts and
							// presenter calls below use the committed choices.
							userFilterView.commit();
							tagsFilterView.commit();
							preparationStatusFiltersView.commit();
							statusFilterView.commit();
							deviceStatusFilterView.commit();
							mDepartmentFilterView.commit();

							boolean filtered = false;
							if (userFilterView.getSelectedFilters().size() > 0) filtered = true;
							if (tagsFilterView.getSelectedFilters().size() > 0) filtered = true;
							if (preparationStatusFiltersView.getSelectedFilters().size() > 0) filtered = true;
							if (statusFilterView.getSelectedFilters().size() > 0) filtered = true;
							if (deviceStatusFilterView.getSelectedFilters().size() > 0) filtered = true;
							if (mDepartmentFilterView.getSelectedFilters().size() > 0) filtered = true;
							// The filter button shows as selected when any of the six sections has
							// at least one selection.
							mBinding.buttonFilter.setSelected(filtered);

							mPresenter.setUserFilters(userFilterView.getSelectedFilters());
							mPresenter.setTagFilters(tagsFilterView.getSelectedFilters());
							mPresenter.setPreparationStatusFilters(preparationStatusFiltersView.getSelectedFilters());
							mPresenter.setStatusFilters(statusFilterView.getSelectedFilters());
							mPresenter.setDeviceStatusFilters(deviceStatusFilterView.getSelectedFilters());
							mPresenter.setDepartmentFilters(mDepartmentFilterView.getSelectedFilters());
							// Called only after all six filter setters, so the new request uses
							// the full set of committed filters.
							mPresenter.requestFromFilters();
						}
					});
		}

		// Runs on every call, including the first one that builds the dialog.
		mPresenter.updateBasicData();
	}

	@Override
	public void onRelationLoaded() {
		// Dismisses the loading dialog that onRelationLoading created; it is created once and then
		// reused.
		mDialog.dismiss();
	}

	@Override
	public void onRelationLoading() {
		if (mDialog == null) {
			mDialog = MDXDialog.defaultLoadingDialog(getContext());
		}

		mDialog.show();
	}

	@Override
	public void onDepartmentsReady(List<Filterable> filters) {
		if (mDepartmentFilterView != null) {
			// Ignored until the filter dialog has been built.
			mDepartmentFilterView.setFilters(filters);
		}
	}

	@Override
	public List<Filterable> getSelectedDepartmentIds() {
		// Returns a new empty list before the department view exists, so callers never get null.
		return mDepartmentFilterView == null ? new ArrayList<Filterable>() : mDepartmentFilterView.getSelectedFilters();
	}

	@Override
	public void setRequestPage(int page) {
		mRequestPage = page;
	}

	@Override
	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	@Override
	public void setIsNoData(boolean noData) {
		mIsNoData = noData;
	}

	@Override
	public boolean startSupportActionMode(int selectedItemCount) {
		boolean result = false;
		FragmentActivity activity = getActivity();
		if (activity != null && mActionMode == null) {
			mActionMode = ((AppCompatActivity) activity).startSupportActionMode(mCallback);
			mActionMode.setTitle(getString(R.string.action_compose_with_assets_selected, selectedItemCount));
			result = true;
		}
		return result;
	}
}
