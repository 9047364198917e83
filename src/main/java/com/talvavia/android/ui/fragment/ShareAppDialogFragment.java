/*
 * Shows a dialog with the app's download URL as text and as a generated QR code, with two actions:
 * share the URL to a WeChat chat, or tap it to copy it to the clipboard. The QR bitmap is built
 * off the main thread and delivered back to the binding, and its subscription is cancelled in
 * onDestroy. Every action reads the same fixed URL from getAppUrl.
 */
package com.talvavia.android.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavia.android.R;
import com.talvavia.android.databinding.DialogShareAppBinding;
import com.talvavia.android.utils.QrCodeUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareAppDialogFragment extends DialogFragment {

    DialogShareAppBinding mBindings;

    private Subscription mQrCodeSubscription;

    public static ShareAppDialogFragment newInstance() {
        return new ShareAppDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBindings = DialogShareAppBinding.inflate(inflater, container, false);
        mBindings.textViewAppUrl.setText(getAppUrl());
        return mBindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here, before DialogFragment sets the dialog's content view, because
        // requestFeature must come before content is added.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // The bitmap is built on the IO scheduler at size 300 and placed on the main thread; on
        // failure the error is only logged and the image stays empty.
        mQrCodeSubscription = QrCodeUtils.generateQrCodeRx(getAppUrl(), 300)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ShareAppDialogFragment", "", e);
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

        mBindings.textViewAppUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAppUrlToClipboard();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late bitmap from reaching a binding whose fragment is already
        // destroyed.
        if (mQrCodeSubscription != null) {
            mQrCodeSubscription.unsubscribe();
        }
    }

    private void copyAppUrlToClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Both the clip label and the clip text are the URL.
        ClipData clipData = ClipData.newPlainText(getAppUrl(), getAppUrl());
        clipboardManager.setPrimaryClip(clipData);
        Toast toast = Toast.makeText(getContext(), String.format("%s\n%s", getAppUrl(), getString(R.string.share_copy_success_message)), Toast.LENGTH_SHORT);
        // getView can return null, and in that case the two-line toast is shown without centering.
        if (toast.getView() != null) {
            TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        }
        toast.show();
    }

    private String getAppUrl() {
        return "https://fir.im/sample-app";
    }

    private void shareToWeChatFriends() {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXWebpageObject(getAppUrl());
        msg.title = getString(R.string.share_title_message);
        msg.description = getAppUrl();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the web page card to a single WeChat chat, not to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // A new API object is created on each share and the return value of sendReq is ignored, so
        // the user gets no feedback if the send fails.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }
}
