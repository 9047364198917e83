/*
 * Edits the signed-in user's avatar, family name and given name, and sends changes through a
 * contract presenter. Tapping the avatar opens the photo album (request 1); its result goes to
 * presenter.convertUri and switches to preview mode with rotate, crop (request 2), take and retake
 * buttons. The presenter reports back through onSetData, which fills the preview, and
 * onSetAvatarImage, which sets the avatar and marks it changed. A combineLatest over an
 * avatar-changed subject and both name fields sets mIsFormValid, which enables done unless preview
 * mode hides it. Done calls presenter.update, and onSuccess posts UserUpdatedEvent and closes.
 */
package com.talvavia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.UserProfileContract;
import com.talvavia.android.databinding.ActivityUserProfileBinding;
import com.talvavia.android.model.event.UserUpdatedEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.BitmapUtils;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.SoftInputUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.PublishSubject;

public class UserProfileActivity extends RxAppCompatActivity implements UserProfileContract.UserProfileView {

    private ActivityUserProfileBinding mBinding;

    private User mUser;

    private UserProfileContract.UserProfilePresenter mPresenter;

    /**
     * Emits only avatar changes: false as a seed, then true from onSetAvatarImage.
     */
    private PublishSubject<Boolean> mAvatarIsChange;
    /**
     * Last combined result; the menu is invalidated only when this value flips.
     */
    private boolean mIsFormValid;

    private MDXDialog mProgressDialog;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initEvent() {
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBinding.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.openPhotoAlbum(1, UserProfileActivity.this);
            }
        });

        mAvatarIsChange = PublishSubject.create();
        Observable.combineLatest(mAvatarIsChange,
                RxTextView.textChanges(mBinding.editTextFamilyName)
                        .map(new Func1<CharSequence, Boolean>() {
                            @Override
                            public Boolean call(CharSequence charSequence) {
                                // If the stored family name is non-empty: blank input maps to
                                // null, and other input maps to whether the trimmed text differs,
                                // so " Li " against "Li" is no change. With no stored name, any
                                // non-blank input counts as changed; with no user, it never does.
                                if (mUser != null && !TextUtils.isEmpty(mUser.getFamilyName())) {
                                    if (TextUtils.isEmpty(charSequence.toString().trim()))
                                        return null;
                                    else
                                        return !mUser.getFamilyName().equals(charSequence.toString().trim());
                                } else {
                                    return mUser != null && !TextUtils.isEmpty(charSequence.toString().trim());
                                }
                            }
                        }),
                RxTextView.textChanges(mBinding.editTextGivenName)
                        .map(new Func1<CharSequence, Boolean>() {
                            @Override
                            public Boolean call(CharSequence charSequence) {
                                // Same rules as the family-name mapping, applied to the stored
                                // given name.
                                if (mUser != null && !TextUtils.isEmpty(mUser.getGivenName())) {
                                    if (TextUtils.isEmpty(charSequence.toString().trim()))
                                        return null;
                                    else
                                        return !mUser.getGivenName().equals(charSequence.toString().trim());
                                } else {
                                    return mUser != null && !TextUtils.isEmpty(charSequence.toString().trim());
                                }
                            }
                        }),
                new Func3<Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean avatarIsChanged, Boolean familyNameIsChanged, Boolean givenNameIsChanged) {
                        // A null from either name map means a field was blanked while a stored
                        // name exists, and that makes the form invalid even with a new avatar.
                        // Example: avatar true, family null, given false gives false; avatar true,
                        // family false, given false gives true.
                        if (avatarIsChanged == null || familyNameIsChanged == null || givenNameIsChanged == null)
                            return false;
                        return avatarIsChanged || familyNameIsChanged || givenNameIsChanged;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFormValid) {
                        // Unboxed comparison with the stored flag; repeated equal results cause no
                        // menu refresh.
                        if (mIsFormValid != isFormValid) {
                            mIsFormValid = isFormValid;
                            invalidateOptionsMenu();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // combineLatest emits only after all three sources have emitted once. The text sources
        // emit their current text on subscription, and this seeds the avatar source as unchanged.
        // initData has not yet set mUser at that point, so those first text values map to false.
        mAvatarIsChange.onNext(false);

        mBinding.imageButtonRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left passes +90 and right -90 to setRotate; the sign convention is the photo
                // view's.
                rotateByAngle(90);
            }
        });
        mBinding.imageButtonRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateByAngle(-90);
            }
        });
        mBinding.imageButtonCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crop gets the preview path and the current angle under request 2; when it
                // returns, onActivityResult re-enters preview with the temp path.
                CropActivity.startActivityForResult(mBinding.getPreviewImageData(),
                        mBinding.photoView.getCurrentAngle(), true, UserProfileActivity.this, 2);
                mBinding.setPreviewImageData(null);
            }
        });
        mBinding.buttonRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.setPreviewImageData(null);
                mBinding.setPreviewMode(false);
                invalidateOptionsMenu();
            }
        });
        mBinding.buttonTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the previewed image and its angle to the presenter, then leaves preview
                // and refreshes the menu so done shows again.
                mPresenter.saveData(UserProfileActivity.this, mBinding.getPreviewImageData(), mBinding.photoView.getCurrentAngle());
                mBinding.setPreviewImageData(null);
                mBinding.setPreviewMode(false);
                invalidateOptionsMenu();
            }
        });
    }

    private void rotateByAngle(int angle) {
        mBinding.photoView.setRotate(angle);
    }

    private void initData() {
        mUser = UserSession.getInstance().getUser();
        mBinding.setUser(mUser);

        mPresenter = new UserProfileContract.UserProfilePresenter();
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(UserProfileActivity.this);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_done);
        // getPreviewMode is a Boolean that stays null until first set; null counts as not in
        // preview.
        if (mBinding != null && mBinding.getPreviewMode() != null && mBinding.getPreviewMode()) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
            menuItem.setEnabled(mIsFormValid);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In preview mode, back leaves the preview instead of closing the screen.
        if (mBinding != null && mBinding.getPreviewMode() != null && mBinding.getPreviewMode()) {
            mBinding.setPreviewImageData(null);
            mBinding.setPreviewMode(false);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // The picker returned no intent, so no preview is entered.
                if (data == null) {
                    mBinding.setPreviewMode(false);
                } else {
                    Uri imageUri = data.getData();
                    // The picked image is converted into the temp path; the preview starts empty
                    // until onSetData supplies a path.
                    mPresenter.convertUri(imageUri, getTmpPath(), this);
                    mBinding.setPreviewImageData(null);
                    mBinding.setPreviewMode(true);
                    invalidateOptionsMenu();
                }
                break;
            case 2:
                // Reloads the preview from the temp path whatever the result code.
                onSetData(getTmpPath());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View view = getCurrentFocus();
        if (view != null)
            SoftInputUtils.hideSoftInput(this, view.getWindowToken());
    }


    private void submit() {
        // Names are trimmed as in the change check, so what was compared is what gets sent.
        mPresenter.update(mBinding.getAvatarImageData(),
                mBinding.editTextFamilyName.getText().toString().trim(),
                mBinding.editTextGivenName.getText().toString().trim());
    }

    @Override
    public void onError(Throwable error) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading() {
        // Created lazily and made non-cancelable; the isShowing check keeps repeated onLoading
        // calls from showing it twice.
        if (mProgressDialog == null) {
            mProgressDialog = MDXDialog.defaultLoadingDialog(this);
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    @Override
    public void onLoaded() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onLoadError(MDXResponse mdxResponse) {
        Toast.makeText(this, ErrorUtils.transform(mdxResponse, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(User user) {
        EventBus.getDefault().post(new UserUpdatedEvent(user));
        this.finish();
    }

    @Override
    public void onSetData(String path) {
        mBinding.setPreviewImageData(path);
        mBinding.setPreviewMode(true);
        invalidateOptionsMenu();
    }

    @Override
    public void onSetAvatarImage(String path) {
        // Pushing true re-runs the combined check, so a new avatar alone can enable done.
        mBinding.setAvatarImageData(path);
        mAvatarIsChange.onNext(true);
        mBinding.setPreviewImageData(null);
        mBinding.setPreviewMode(false);
    }

    private String getTmpPath() {
        // One fixed file in the cache directory: each pick or crop writes over the same path,
        // shared by convertUri and the crop result.
        return getCacheDir().getAbsolutePath() + File.separator + "AVATAR_IMAGE";
    }
}
