/*
 * Shows a dialog that invites someone to a preparation, through a QR code and a WeChat share that
 * both carry the same invite URL. newInstance stores the organization and preparation id as
 * arguments, and onCreate reads them back together with the session user. The views are then built
 * from those values: onCreateView binds the organization's Chinese name, and onViewCreated starts
 * QR generation and wires the share button. The QR subscription is kept in a field so that
 * onDestroy can cancel it.
 */
package com.talvavia.android.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talvavia.android.databinding.DialogInviteAssigneeBinding;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Organization;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.utils.QrCodeUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteAssigneeDialogFragment extends DialogFragment {

    /**
     * Created in onCreateView and read by the QR callback, so the callback can only run after the
     * view exists.
     */
    DialogInviteAssigneeBinding mBindings;

    private Organization mOrganization;
    private User mCurrentUser;
    private long mPreparationId;

    /**
     * Kept so that onDestroy can unsubscribe, which stops a QR result that arrives late from being
     * delivered.
     */
    private Subscription mQrCodeSubscription;

    public InviteAssigneeDialogFragment() {
    }

    /**
     * The values go into the arguments Bundle rather than fields, and onCreate reads them back
     * under the same keys, so renaming a key here means renaming it there too.
     */
    public static InviteAssigneeDialogFragment newInstance(Organization organization,
                                                           long preparationId) {
        InviteAssigneeDialogFragment fragment = new InviteAssigneeDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("organization", organization);
        bundle.putLong("preparationId", preparationId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mOrganization = args.getParcelable("organization");
        // Falls back to -1 when no preparation id was passed, and that value then appears in the
        // invite URL.
        mPreparationId = args.getLong("preparationId", -1L);
        // Read once from the session; both the invite URL (user id) and the share description
        // (display name) depend on it, so the user must be logged in.
        mCurrentUser = UserSession.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBindings = DialogInviteAssigneeBinding.inflate(inflater, container, false);
        mBindings.setOrganizationName(mOrganization.getNameChinese());
        return mBindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        if (window != null) {
            // Removes the dialog's title bar; the step is skipped when the dialog has no window.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Renders the invite URL as a 300-pixel QR bitmap on the io scheduler and delivers it on
        // the main thread, because onNext writes to an ImageView.
        mQrCodeSubscription =
                QrCodeUtils.generateQrCodeRx(getInviteUrl(), 300)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Bitmap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are only logged, so the QR image stays empty.
                                Log.e("InviteAssigneeDialogFra", "", e);
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                mBindings.imageViewQrcode.setImageBitmap(bitmap);
                            }
                        });

        mBindings.buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChatFriends();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQrCodeSubscription != null) {
            mQrCodeSubscription.unsubscribe();
        }
    }

    /**
     * Appends the preparation and user ids to a fixed base; for preparation 42 and user 7 the tail
     * is "#/preparation/42/invite/7". %d uses the default locale, which the annotation silences.
     */
    @SuppressLint("DefaultLocale")
    private String getInviteUrl() {
        return String.format("%s#/preparation/%d/invite/%d",
                "https://wechat.app.example/", mPreparationId, mCurrentUser.getId());
    }

    /**
     * Sends a webpage message carrying the same URL as the QR code to a single chat
     * (WXSceneSession). The title is fixed, and the description names the current user and
     * organization. A WeChat API object is created on each click.
     */
    private void shareToWeChatFriends() {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXWebpageObject(getInviteUrl());
        msg.title = "实施成员邀请";
        msg.description = String.format("实施经理%s邀请你加入『%s』", mCurrentUser.getDisplayName(), mOrganization.getNameChinese());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID").sendReq(req);
    }

}
