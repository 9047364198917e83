/*
 * Shows one member of a preparation and lets the viewer approve, reject, remove, disable, re-role
 * or phone that member. Each action goes to an AssigneeDetailsPresenter, and results come back
 * through the AssigneeDetailsView callbacks below. The screen opens in one of two ways: with a
 * full Assignee parcel, which is bound to the layout at once, or from a push notification carrying
 * only ids, in which case the layout is filled when the presenter calls onAssigneeLoaded. The
 * presenter stays bound from onCreate until destroy. Changes and removals are broadcast as
 * UpdateAssigneeEvent on the default EventBus so that member lists can reload.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.AssigneeDetailsContract;
import com.talvavia.android.databinding.ActivityAssigneeDetailsBinding;
import com.talvavia.android.model.event.UpdateAssigneeEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.PushNotification;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.UserUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;

public class AssigneeDetailsActivity extends RxAppCompatActivity implements AssigneeDetailsContract.AssigneeDetailsView {
    /**
     * Created in initData. The click handlers that use it are registered earlier but can only fire
     * after onCreate has finished.
     */
    AssigneeDetailsContract.AssigneeDetailsPresenter mPresenter;
    Long mPreparationId;
    /**
     * Set only on the push path; otherwise it stays null and the presenter receives the full
     * Assignee instead.
     */
    Long mAssigneeId;
    ActivityAssigneeDetailsBinding mBindings;
    /**
     * Comes from the intent on the normal path and is replaced whenever onAssigneeLoaded runs; the
     * contact, role and disable handlers all read it.
     */
    Assignee mAssignee;
    MDXDialog mProgressDialog;

    /**
     * Normal entry: passes the whole Assignee plus the viewer's leader flag so the screen can
     * render without a load. fromPush is left unset, so initData reads it as false.
     */
    public static void startActivity(Context context, Long preparationId, Assignee assignee, boolean isLeader) {
        context.startActivity(
                new Intent(context, AssigneeDetailsActivity.class)
                        .putExtra("preparationId", preparationId)
                        .putExtra("isLeader", isLeader)
                        .putExtra("assignee", assignee)
        );
    }

    /**
     * Push entry: derives the member id from the notification type and sends ids only, with
     * fromPush set so that initData builds the id-based presenter.
     */
    public static void startActivity(Context context, PushNotification notification) {
        // Stays -1 for any notification type not listed in the switch.
        long assigneeId = -1;
        switch (notification.type) {
            case JOIN_PREPARATION:
                // For a join request the member to show is the sender; for the other listed types
                // it is the signed-in user.
                assigneeId = notification.fromUserId;
                break;
            case JOIN_PREPARATION_APPROVED:
            case ASSIGNEE_ROLE_CHANGED:
            case ASSIGNEE_ENABLED:
            case ASSIGNEE_DISABLED:
                assigneeId = UserSession.getInstance().getUser().getId();
                break;
        }

        // The id may arrive as a Double or as something whose string form is an integer. For
        // example, 42.0 is cast to 42 and "42" is parsed to 42. Anything else, including a missing
        // key that prints as "null", makes parseLong throw NumberFormatException.
        Object obj = notification.data.get("preparation_id");
        long preparationId;
        if (obj instanceof Double) {
            preparationId = (long) ((Double) obj).doubleValue();
        } else {
            preparationId = Long.parseLong(String.valueOf(obj));
        }

        context.startActivity(
                new Intent(context, AssigneeDetailsActivity.class)
                        .putExtra("preparationId", preparationId)
                        .putExtra("fromPush", true)
                        .putExtra("assigneeId", assigneeId)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindings = DataBindingUtil.setContentView(this, R.layout.activity_assignee_details);

        // initView runs first so that the toolbar and mProgressDialog exist before initData binds
        // the presenter, which can then drive the loading callbacks.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        boolean fromPush = getIntent().getBooleanExtra("fromPush", false);
        mPreparationId = getIntent().getLongExtra("preparationId", -1);
        if (fromPush) {
            mAssigneeId = getIntent().getLongExtra("assigneeId", -1);
            mPresenter = new AssigneeDetailsContract.AssigneeDetailsPresenter(mPreparationId, mAssigneeId);
        } else {
            boolean amILeader = getIntent().getBooleanExtra("isLeader", false);
            mAssignee = getIntent().getParcelableExtra("assignee");
            // Ownership and the leader flag reach the layout as binding variables, and the layout
            // uses them to decide which controls appear.
            boolean isMine = mAssignee.getUser().getId() == UserSession.getInstance().getUser().getId();

            mBindings.setIsLeader(amILeader);
            mBindings.setIsMine(isMine);
            mBindings.setAssignee(mAssignee);

            mPresenter = new AssigneeDetailsContract.AssigneeDetailsPresenter(mPreparationId, mAssignee);
        }

        // Observable.never() never emits or completes, so it serves only as a lifecycle hook.
        // Subscribing binds the presenter right away, and the stream is unsubscribed only when
        // bindUntilEvent cuts it at DESTROY, which is when unBind runs.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(AssigneeDetailsActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }


    private void initView() {
        setSupportActionBar(mBindings.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mProgressDialog = MDXDialog.defaultLoadingDialog(this);
    }

    private void initEvent() {
        mBindings.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBindings.buttonApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.approveAssignee();
            }
        });
        mBindings.buttonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject and remove share one confirmation flow and the same presenter call; only
                // the dialog text differs.
                removeAssignee(getString(R.string.dialog_content_reject_to_join));
            }
        });
        mBindings.buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAssignee(getString(R.string.dialog_content_remove_assignee_from_collection_station));
            }
        });

        mBindings.layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneCallDialog();
            }
        });
        mBindings.layoutRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchRoleDialog();
            }
        });
        mBindings.switchDisable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The binding sets the switch from the member's data; only a flip away from it is sent.
                if (isChecked != mAssignee.isDisabled())
                    mPresenter.disable(isChecked);
            }
        });
    }

    /**
     * Asks for confirmation with the given text. Only the positive button reaches the presenter;
     * cancel does nothing.
     */
    private void removeAssignee(String s) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_reminder)
                .content(s)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mPresenter.removeAssignee();
                    }
                }).positiveText(R.string.dialog_positive_confirm)
                .negativeText(R.string.dialog_negative_cancel)
                .show();
    }

    @Override
    public void onAssigneeLoaded(Assignee assignee) {
        mAssignee = assignee;
        long currentUserId = UserSession.getInstance().getUser().getId();
        boolean isMine = mAssignee.getUser().getId() == currentUserId;
        // The flag is true for any member who is not the viewer, and for the viewer's own entry
        // only when its role is LEADER.
        boolean isLeader = !isMine || mAssignee.getRole() == Assignee.Role.LEADER;

        mBindings.setIsMine(isMine);
        mBindings.setIsLeader(isLeader);
        mBindings.setAssignee(assignee);
    }


    @Override
    public void updateAssignee(Assignee assignee) {
        // Rebinds the layout with the new data, then posts the event so that a member list showing
        // this preparation reloads.
        mBindings.setAssignee(assignee);
        EventBus.getDefault().post(new UpdateAssigneeEvent(assignee));
    }

    @Override
    public void onAssigneeRemoved(Assignee assignee) {
        // The event is posted before finish so that listeners learn of the removal even though
        // this screen closes.
        EventBus.getDefault().post(new UpdateAssigneeEvent(assignee));
        finish();
    }

    @Override
    public void onUpdateAssigneeFailed() {
        Toast.makeText(this, "设置成员信息失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessAction(Runnable successAction) {
        // Lets the presenter hand over work from a background thread. runOnUiThread runs it
        // immediately when already on the main thread and posts it otherwise.
        runOnUiThread(successAction);
    }

    @Override
    public void onLoading() {
        // Paired with onLoaded, which dismisses the same dialog instance created in initView.
        mProgressDialog.show();
    }

    @Override
    public void onLoaded() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
    }

    private void showPhoneCallDialog() {
        // No dialog appears when the member has no phone number. Otherwise the number is shown,
        // and confirming opens the dialer prefilled through a tel: URI without placing the call.
        final String phone = UserUtils.phoneNumberOfUser(mAssignee.getUser());
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        new MaterialDialog.Builder(this)
                .content(phone)
                .positiveText(R.string.dialog_positive_call)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(Intent.ACTION_DIAL)
                                .setData(Uri.parse(String.format("tel:%s", phone))));
                    }
                })
                .negativeText(R.string.dialog_negative_cancel)
                .show();
    }

    private void showSwitchRoleDialog() {
        final String[] roles = getResources().getStringArray(R.array.preparation_assignee_role);
        // The preselected row is the current role's ordinal, or the first row when no role is set.
        int index = 0;
        if (mAssignee.getRole() != null) {
            index = mAssignee.getRole().ordinal();
        }
        new MaterialDialog.Builder(this)
                .title("设置成员角色")
                .items(roles)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The chosen row index is turned into a role by getRole before it reaches
                        // the presenter.
                        mPresenter.changeRole(getRole(which));
                        return true;
                    }
                })
                .positiveText(R.string.dialog_positive_confirm)
                .negativeText(R.string.dialog_negative_cancel)
                .show();
    }

    /**
     * Maps a dialog row to a role by position: 0 is LEADER, 1 is COLLECTOR, 2 is PART_TIMER. Any
     * other index, such as 3 from a longer string array, throws.
     */
    private Assignee.Role getRole(int index) {
        Assignee.Role role;
        switch (index) {
            case 0:
                role = Assignee.Role.LEADER;
                break;
            case 1:
                role = Assignee.Role.COLLECTOR;
                break;
            case 2:
                role = Assignee.Role.PART_TIMER;
                break;
            default:
                throw new RuntimeException("No such role at " + index);
        }
        return role;
    }
}
