/*
 * Shows the details of one preparation, identified by the id and organization id carried in the
 * launching Intent. It lets members refresh, switch status, open the assignee list and start the
 * task. onCreate builds the views and listeners, then binds a presenter that reports back through
 * the view callbacks. onSetData fills the assignee list, status label, two circular charts and the
 * user ranking from one Preparation. That Preparation is cached in mPreparation, and later
 * refreshes, clicks and the options menu read it. Binding to the presenter and the EventBus lasts
 * from onCreate until the DESTROY lifecycle event.
 */
package com.talvavia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.IbuproApp;
import com.talvavia.android.R;
import com.talvavia.android.circularchartview.CircularChartView;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.PreparationDetailContract;
import com.talvavia.android.databinding.ActivityPreparationDetailBinding;
import com.talvavia.android.model.event.UpdateAssigneeEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.CloudStats;
import com.talvavia.android.modellibrary.bean.OriginalStats;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.bean.UserCollect;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.service.MatchingAssetsIntentService;
import com.talvavia.android.ui.item_delegate.AssignmentItemDelegate;
import com.talvavia.android.ui.item_delegate.CirclePlusItemDelegate;
import com.talvavia.android.ui.item_delegate.CloudStatsItemDelegate;
import com.talvavia.android.ui.item_delegate.OriginalStatsItemDelegate;
import com.talvavia.android.ui.item_delegate.UserCollectItemDelegate;
import com.talvavia.android.utils.CloudStatusUtils;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.OriginalStatusUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

public class PreparationDetailActivity extends RxAppCompatActivity
		implements PreparationDetailContract.PreparationDetailView {

	/**
	 * Created in initData, bound right after creation, and unbound at DESTROY; every listener and
	 * callback reaches the presenter through this field.
	 */
	private PreparationDetailContract.PreparationDetailPresenter mPresenter;
	private ActivityPreparationDetailBinding mBinding;
	/**
	 * Read from the Intent with Long.MIN_VALUE as the default when the extra is absent; passed
	 * unchanged to the presenter, the service and the activities started from here.
	 */
	private long mPreparationId;
	private long mOrganizationId;
	private ListDelegationAdapter<Object> mAdapter;
	private ListDelegationAdapter<OriginalStats> mOriginalStatsAdapter;
	private ListDelegationAdapter<CloudStats> mCloudStatsAdapter;
	private ListDelegationAdapter<UserCollect> mUserCollectAdapter;
	/**
	 * Full-screen loading dialog for the first load only; created lazily once and reused across
	 * later first-load calls.
	 */
	private Dialog mDialog;
	/**
	 * Recomputed from the assignee list on every onSetData; it drives the basic-data menu item and
	 * the binding's leader flag.
	 */
	private boolean mIsLeader;
	/**
	 * Separate loading dialog for actions such as status switches; cancelling it asks the
	 * presenter to cancel instead of closing the screen.
	 */
	private MDXDialog mActionDialog;
	/**
	 * Stays null until the first onSetData. Null means nothing has loaded yet, which changes how
	 * onLoading behaves and hides the reconciliation menu item.
	 */
	private Preparation mPreparation;

	/**
	 * Packs the two ids under the keys that initData reads back, so any rename must change both
	 * places.
	 */
	public static void startActivity(final Context context, final long preparationId, final Long organizationId) {
		Intent starter = new Intent(context, PreparationDetailActivity.class);
		starter.putExtra("PREPARATION_ID_KEY", preparationId);
		starter.putExtra("ORGANIZATION_ID_KEY", organizationId);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_preparation_detail);
		initView();
		initEvent();
		// Views and listeners are set up before initData, because initData binds the presenter,
		// which may report data right away.
		initData();
	}

	private void initView() {
		setSupportActionBar(mBinding.toolBar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		mBinding.setBasicDataEmpty(true); // 给个默认值
		// 实施成员
		ItemDelegatesManager<List<Object>> manager = new ListItemDelegatesManager<>()
				.addDelegate(new AssignmentItemDelegate())
				.addDelegate(new CirclePlusItemDelegate());
		mAdapter = new ListDelegationAdapter<>(manager);
		mBinding.recyclerViewAssignments.setAdapter(mAdapter);

		// One divider instance is shared by the two statistics lists below; style, size and colour
		// apply to both.
		RecyclerViewDivider divider = new RecyclerViewDivider.Builder(this)
				.setStyle(2) // 分隔线样式
				.setSize(4.0F) // 分隔线高度
				.setColor(Color.TRANSPARENT) // 分隔线颜色
				.build();
		// 药品分类统计
		ItemDelegatesManager<List<OriginalStats>> manager1 = new ListItemDelegatesManager<>()
				.addDelegate(new OriginalStatsItemDelegate());
		mOriginalStatsAdapter = new ListDelegationAdapter<>(manager1);
		mBinding.recyclerViewOriginalStatsDetail.addItemDecoration(divider);
		mBinding.recyclerViewOriginalStatsDetail.setAdapter(mOriginalStatsAdapter);

		ItemDelegatesManager<List<CloudStats>> manager2 = new ListItemDelegatesManager<>()
				.addDelegate(new CloudStatsItemDelegate());
		mCloudStatsAdapter = new ListDelegationAdapter<>(manager2);
		mBinding.recyclerViewCloudStatsDetail.addItemDecoration(divider);
		mBinding.recyclerViewCloudStatsDetail.setAdapter(mCloudStatsAdapter);


		ItemDelegatesManager<List<UserCollect>> manager3 = new ListItemDelegatesManager<>()
				.addDelegate(new UserCollectItemDelegate());
		mUserCollectAdapter = new ListDelegationAdapter<>(manager3);
		mBinding.recyclerViewUserCollectRanks.setAdapter(mUserCollectAdapter);
	}

	private void initEvent() {
		// 刷新
		mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AVAnalytics.onEvent(null, "preparation.details.refresh");
				// A pull-to-refresh reloads the same preparation. Since mPreparation is already
				// set by then, onLoading shows the swipe spinner rather than the dialog.
				mPresenter.getPreparationDetail(mPreparationId);
			}
		});

		mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 实施成员点击事件
		mBinding.layoutAssigneeListEntrance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the first data arrives, because the assignee screen needs the
				// preparation's organization.
				if (mPreparation != null) {
					AssigneeListActivity.startActivity(PreparationDetailActivity.this, mPreparationId, mPreparation
							.getOrganization());
				}
			}
		});

		// 切换状态
		mBinding.layoutPreparationStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker only opens after data has loaded. Whether the tap reaches here at all
				// also depends on onIsLeader toggling the layout's clickability.
				if (mPreparation != null) {
					new MaterialDialog.Builder(PreparationDetailActivity.this)
							.title(R.string.preparation_confirm_dialog_status)
							.items(R.array.preparation_status_options) // 设置备选项, 备选项为Array.xml中定义的
							.itemsCallback(new MaterialDialog.ListCallback() {
								@Override
								public void onSelection(MaterialDialog dialog, View view, int which, CharSequence
										text) {
									dialog.dismiss();
									Preparation.Status status = getStatus(which);
									mPresenter.switchStatus(status);
								}
							})
							.positiveText(R.string.dialog_cancel)
							.show();
				}
			}

			// 选项下标与状态枚举的顺序一致
			private Preparation.Status getStatus(final int which) {
				// The picker index is used directly as an enum ordinal. For example, picking the
				// third option yields values()[2]. Reordering either the array resource or the
				// enum silently changes the chosen status, and an index past the enum's length
				// throws.
				return Preparation.Status.values()[which];
			}
		});

		// 开始盘点
		mBinding.buttonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PreparationTaskActivity.startActivity(PreparationDetailActivity.this, mPreparationId, mOrganizationId);
			}
		});

		// 基础数据管理
		mBinding.buttonBasicDataManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				BasicDataManagementActivity.startActivity(PreparationDetailActivity.this, mOrganizationId);
			}
		});
	}

	private void initData() {
		// Both ids fall back to Long.MIN_VALUE if the extras are missing, so later code receives
		// that value rather than failing here.
		mPreparationId = getIntent().getLongExtra("PREPARATION_ID_KEY", Long.MIN_VALUE);
		mOrganizationId = getIntent().getLongExtra("ORGANIZATION_ID_KEY", Long.MIN_VALUE);
		mPresenter = new PreparationDetailContract.PreparationDetailPresenter();

		// 触发服务
		MatchingAssetsIntentService.startService(IbuproApp.getContext(), mPreparationId);

		// Observable.never() emits nothing, so this subscription exists only for its lifecycle
		// hooks. doOnSubscribe runs at once on subscribe, registering with the EventBus and
		// binding the presenter. bindUntilEvent ends the stream at DESTROY, which triggers
		// doOnUnsubscribe to unbind and unregister in reverse order.
		Observable.never()
				.compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						EventBus.getDefault().register(PreparationDetailActivity.this);
						// Ids are set before bind, so they are already available when the
						// presenter binds to the view.
						mPresenter.setId(mPreparationId);
						mPresenter.setOrganizationId(mOrganizationId);
						mPresenter.bind(PreparationDetailActivity.this);
					}
				})
				.doOnUnsubscribe(new Action0() {
					@Override
					public void call() {
						mPresenter.unBind();
						EventBus.getDefault().unregister(PreparationDetailActivity.this);
					}
				})
				.subscribe();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.preparation_detail_menu, menu);
		return true;
	}

	/**
	 * Runs again after each invalidateOptionsMenu from onSetData. Reconciliation shows only for a
	 * loaded preparation in WORKING status, and basic-data management only for leaders.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_item_reconciliation);
		if (mPreparation == null) {
			item.setVisible(false);
		} else {
			item.setVisible(mPreparation.getStatus() == Preparation.Status.WORKING);
		}

		MenuItem m = menu.findItem(R.id.menu_item_basic_data_management);
		m.setVisible(mIsLeader);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_reconciliation:
				AVAnalytics.onEvent(null, "reconciliation.entry.click");
				ReconciliationActivity.startActivity(this, mPreparationId, mOrganizationId);
				break;
			case R.id.menu_item_basic_data_management:
				BasicDataManagementActivity.startActivity(this, mOrganizationId);
				break;
			default:
				// Returning false passes unhandled items, such as the home button, on to the
				// default handling.
				return false;
		}
		return true;
	}

	@Override
	public void onLoading() {
		// 因为onLoading会在刷新时触发,所以这里判断一下,如果非第一次加载不显示加载页面
		if (mPreparation != null) {
			mBinding.swipeRefreshLayout.setRefreshing(true);
		} else {
			// Cancelling the first-load dialog closes the screen, since there is no data to show
			// behind it.
			if (mDialog == null) {
				mDialog = MDXDialog.defaultLoadingDialog(this);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						finish();
					}
				});
			}
			mDialog.show();
		}
	}

	@Override
	public void onLoaded() {
		mBinding.swipeRefreshLayout.setRefreshing(false);
		// The dialog is null when loading started from a refresh, so only the spinner needs
		// stopping then.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onLoadError(final MDXResponse response) {
		Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
		// Both load failures close the screen after the toast, including failures during a refresh
		// when data is already shown.
		finish();
	}

	@Override
	public void onError(final Throwable e) {
		Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onSetData(final Preparation preparation) {
		// The content stays hidden until the first data arrives, presumably set in the layout;
		// this reveals it.
		mBinding.swipeRefreshLayout.setVisibility(View.VISIBLE);

		this.mPreparation = preparation;
		// Asks the framework to rebuild the menu so that onPrepareOptionsMenu sees the new status
		// and mIsLeader.
		invalidateOptionsMenu();

		// 准备状态和实施状态可以实施
		Preparation.Status status = preparation.getStatus();
		boolean readyToPrepare = status == Preparation.Status.READY || status == Preparation.Status.WORKING;

		// Reset before the scan, so losing the leader role between refreshes clears the flag.
		mIsLeader = false;// 重置
		boolean hasUnverifiedMembers = false; // 默认所有成员都是已经验证的
		int unverifiedMemberCount = 0;

		long id = UserSession.getInstance().getUser().getId();
		ArrayList<Object> list = new ArrayList<>();
		List<Assignee> tempList = new ArrayList<>(preparation.getAssignees().size());

		// Assignees with a null user are skipped entirely, neither shown nor counted. Others are
		// split into verified ones, which are listed, and unverified ones, which are only counted.
		// The current user counts as leader only if their own entry has the LEADER role.
		for (Assignee assignee : preparation.getAssignees()) {
			if (assignee.getUser() != null) {
				if (assignee.getUser().getId() == id) {
					if (assignee.getRole() == Assignee.Role.LEADER) {
						mIsLeader = true;
					}
				}
				if (assignee.isVerified()) {
					tempList.add(assignee);
				}
				if (!assignee.isVerified()) {
					unverifiedMemberCount++;
					hasUnverifiedMembers = true;
				}
			}
		}

		// Only verified assignees reach the adapter; the Object list type matches the
		// mixed-delegate adapter built in initView.
		list.addAll(tempList);
		mAdapter.setDataSets(list);
		mAdapter.notifyDataSetChanged();

		mBinding.setBean(preparation);

		int statusText;
		int statusColor;

		switch (preparation.getStatus()) {
			case PREPARING:
				statusText = R.string.preparation_status_preparing;
				statusColor = ContextCompat.getColor(this, R.color.preparationStatusPreparing);
				break;
			case READY:
				statusText = R.string.preparation_status_ready;
				statusColor = ContextCompat.getColor(this, R.color.preparationStatusReady);
				break;
			case WORKING:
				statusText = R.string.preparation_status_working;
				statusColor = ContextCompat.getColor(this, R.color.preparationStatusWorking);
				break;
			case FINISHED:
				statusText = R.string.preparation_status_finished;
				statusColor = ContextCompat.getColor(this, R.color.preparationStatusFinished);
				break;
			default:
				// Any status other than the four handled ones makes this throw, so adding a status
				// to the enum requires a case here.
				throw new IllegalArgumentException();
		}

		mBinding.setReadyToPrepare(readyToPrepare);
		mBinding.setIsLeader(mIsLeader);
		mBinding.setStatus(getString(statusText));
		mBinding.setStatusColor(statusColor);
		mBinding.setHasUnverifiedMembers(hasUnverifiedMembers);
		// Builds the header text. For example, with 3 verified and 2 unverified members, a leader
		// sees "实施成员（3人, 待通过2人）", while a non-leader sees "实施成员（3人）". A leader with no unverified
		// members also sees the short form.
		StringBuilder assigneeCountString = new StringBuilder("实施成员");
		assigneeCountString.append("（");
		if (mIsLeader) {
			assigneeCountString.append(tempList.size())
					.append("人");
			if (unverifiedMemberCount > 0) {
				assigneeCountString.append(",")
						.append(" 待通过")
						.append(unverifiedMemberCount)
						.append("人");
			}
		} else {
			assigneeCountString.append(tempList.size())
					.append("人");
		}
		assigneeCountString.append("）");
		mBinding.setAssigneeCount(assigneeCountString.toString());


		// When a statistics list is null, its chart and list keep whatever the previous load set.
		if (preparation.getOriginalStats() != null) {
			mBinding.circularChartViewOriginalStats.setAdapter(new CircularChartView.Adapter() {
				@Override
				public float getCount() {
					// The chart reads the preparation through this closure on every call rather
					// than copying the list, so it always reflects the captured object.
					return preparation.getOriginalStats() == null ? 0 : preparation.getOriginalStats().size();
				}

				@Override
				public float getValue(final int index) {
					return (float) preparation.getOriginalStats().get(index).getRate();
				}

				@Override
				public int getColor(final int index) {
					return OriginalStatusUtils.getChartColor(preparation.getOriginalStats().get(index).getStatus(),
							PreparationDetailActivity.this);
				}

				@Override
				public float getSum() {
					// The rates are measured against a total of 1.0, so they are fractions. For
					// example, rates 0.25 and 0.75 together fill the whole chart.
					return 1.0F;
				}
			});
			mOriginalStatsAdapter.setDataSets(preparation.getOriginalStats());
			mOriginalStatsAdapter.notifyDataSetChanged();
		}

		if (preparation.getCloudStats() != null) {

			mBinding.circularChartViewCloudStats.setAdapter(new CircularChartView.Adapter() {
				@Override
				public float getCount() {
					return preparation.getCloudStats() == null ? 0 : preparation.getCloudStats().size();
				}

				@Override
				public float getValue(final int index) {
					return (float) preparation.getCloudStats().get(index).getRate();
				}

				@Override
				public int getColor(final int index) {
					return CloudStatusUtils.getColor(preparation.getCloudStats().get(index).getStatus(),
							PreparationDetailActivity.this);
				}

				@Override
				public float getSum() {
					return 1.0F;
				}
			});
			mCloudStatsAdapter.setDataSets(preparation.getCloudStats());
			mCloudStatsAdapter.notifyDataSetChanged();
		}

		if (preparation.getUserCollectRanks() != null) {
			mUserCollectAdapter.setDataSets(preparation.getUserCollectRanks());
			mUserCollectAdapter.notifyDataSetChanged();
		}

		// Applies all binding variables set above immediately rather than on the next frame, so
		// text, colours and visibility change together.
		mBinding.executePendingBindings();
	}

	@Override
	public void onSwitchStatusError(final Throwable e) {
		// Status-switch failures only toast; unlike load failures, they keep the screen open.
		Toast.makeText(this, R.string.transform_others_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSwitchStatusLoadError(final MDXResponse errors) {
		Toast.makeText(this, ErrorUtils.transform(errors, this), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onIsLeader(final boolean isLeader) {
		// The presenter decides leadership here; non-leaders' taps on the status layout are then
		// not handled.
		mBinding.layoutPreparationStatus.setClickable(isLeader);
	}

	@Override
	public void onActionLoading() {
		if (mActionDialog == null) {
			mActionDialog = MDXDialog.defaultLoadingDialog(this);
			mActionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					// Cancelling the action dialog cancels the pending presenter action but keeps
					// the screen.
					mPresenter.cancel();
				}
			});
		}
		mActionDialog.show();
	}

	@Override
	public void onActionLoaded() {
		mActionDialog.dismiss();
	}


	@Override
	public void onSetOriginalStatsSum(final int originalStatsSum) {
		mBinding.setOriginalStatsSum(originalStatsSum);
	}

	@Override
	public void onSetCloudStatsSum(final int cloudStatsSum) {
		mBinding.setCloudStatsSum(cloudStatsSum);
	}

	@Override
	public void onBasicDataEmpty(final Boolean basicDataEmpty) {
		mBinding.setBasicDataEmpty(basicDataEmpty);
	}

	/**
	 * Delivered by EventBus only between registration in initData and unregistration at DESTROY;
	 * it asks the presenter to refresh after assignees change elsewhere.
	 */
	@Subscribe
	public void onAssigneeUpdated(final UpdateAssigneeEvent event) {
		mPresenter.update();
	}
}
