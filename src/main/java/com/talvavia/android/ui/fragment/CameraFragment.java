/*
 * Runs a camera screen that captures photos into typed photo albums and scans QR codes when the
 * selected tab is a QR-code album. In shooting mode the camera preview runs. A capture, a gallery
 * pick or a crop puts an image at one temporary cache path. Preview mode then shows it for
 * rotating, cropping or accepting. Accepting asks the presenter to save, and onSaved posts the
 * result on the EventBus and advances the tab. mImageData, mQrCode and mIsPreviewMode are shared
 * by most handlers and decide which controls show and whether the camera may open. The presenter
 * stays bound from initData until the fragment is destroyed.
 */
package com.talvavia.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.blur.lib.BlurryUtils;
import com.google.android.cameraview.CameraView;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.CameraContract;
import com.talvavia.android.databinding.FragmentCameraBinding;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.ui.activity.CropActivity;
import com.talvavia.android.ui.adapter.InputViewPagerAdapter;
import com.talvavia.android.ui.view.PhotoAlbumTabLayout;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.talvavia.android.utils.BitmapUtils;
import com.talvavia.android.utils.QrCodeUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

/**
 * Implements the contract's view interface, so the presenter drives it through the onXxx
 * callbacks. It also listens on the default EventBus between onCreate and onDestroy.
 */
public class CameraFragment extends RxFragment implements CameraContract.CameraView {

    /**
     * Stays null until onCreateView runs; open and close check it because visibility hints can
     * arrive earlier.
     */
    private FragmentCameraBinding mBinding;
    /**
     * The rotation read from the photo view just before cropping. It is passed to CropActivity and
     * reused if the crop returns no file; retake and take reset it to 0.
     */
    private float mCurrentAngle;

    /**
     * True from photoPreviewMode until shootingMode; tab selections are ignored while it is set.
     */
    private boolean mIsPreviewMode;

    /**
     * Supplies the album contents used to pick a last-photo suggestion; while it is null, no
     * suggestion is ever shown.
     */
    private InputViewPagerAdapter.DeviceInfoInputListener mDeviceInfoInputListener;

    /**
     * The organization id is stored under the argument key that initData reads back.
     */
    public static CameraFragment newInstance(long organizationId) {
        Bundle args = new Bundle();
        args.putLong("ORGANIZATION_ID_KEY", organizationId);
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updated only by setUserVisibleHint; open refuses to start the camera while it is false.
     */
    private boolean mIsVisibleToUser;

    /**
     * Can run before the view exists, which is why open and close both tolerate a null binding.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (mIsVisibleToUser) {
            open();
        } else {
            close();
        }
    }

    /**
     * Saves the albums, the selected tab and the last doorplate photo so initData can rebuild
     * without asking the presenter again. The cast requires mPhotoAlbums to be an ArrayList or
     * null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PHOTO_ALBUMS_KEY", (ArrayList<? extends Parcelable>) mPhotoAlbums);
        outState.putInt("PHOTO_ALBUMS_POSITION_KEY", mBinding.photoAlbumsTabLayout.getSelectedTabPosition());
        outState.putParcelable("LAST_DOORPLATE_PHOTO_KEY", mLastDoorplatePhoto);
    }

    /**
     * Set from onSetData and cleared by shootingMode; it is passed to saveData and decides whether
     * the gallery pick event is logged.
     */
    private boolean mIsFromPhotoAlbum;

    /**
     * Request code 2 is the gallery picker launched from the menu, and 3 is CropActivity launched
     * from the crop button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Null data means the picker was cancelled, so the capture UI is restored and the
            // camera restarted.
            if (data == null) {
                shootingMode();
            } else {
                Uri uri = data.getData();
                // Locks the tabs to the kind of tab currently selected (QR-only or non-QR) while
                // the picked image is previewed.
                boolean isQrCode = mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode();
                mBinding.photoAlbumsTabLayout.setEnableQrCodeOnly(isQrCode);
                mBinding.photoAlbumsTabLayout.setDisableQrCodeOnly(!isQrCode);

                // The presenter writes the converted image to the temp path; clearing mImageData
                // below keeps open from starting the camera meanwhile via photoPreviewMode's
                // close.
                mPresenter.convertUri(uri, isQrCode, getTmpPath(), getContext());
                mBinding.setImageData(null);
                mImageData = null;
                photoPreviewMode();
                AVAnalytics.onEventEnd(null, "duration.input.gallery");
            }
        } else if (requestCode == 3) {
            // With no returned file path, the uncropped temp file is shown again at the angle
            // saved before cropping; otherwise the cropped temp file is bound as image data.
            if (data == null || !data.hasExtra("FILE_PATH_KEY")) {
                mBinding.photoview.setImageUri(Uri.fromFile(new File(getTmpPath())), mCurrentAngle);
            } else {
                mBinding.setImageData(getTmpPath());
            }
            // A non-empty mImageData keeps open from starting the camera while the preview is
            // shown.
            mImageData = getTmpPath();
            photoPreviewMode();
        }
    }

    /**
     * Decoded in onSetData and used only for the blur check on accept; when it is null the check
     * is skipped.
     */
    private Bitmap mPhotoBitmap;
    /**
     * Starts true and becomes false, also in preferences, once blur detection reports ERROR.
     */
    private boolean mIsBlurSupport = true;
    private SharedPreferences mBlurSupport;

    /**
     * Nothing in this class writes true back, so once detection is marked unsupported it stays off
     * on later launches.
     */
    private void initBlurSupport() {
        mBlurSupport = getActivity().getSharedPreferences("is_support_blur", Context.MODE_PRIVATE);
        mIsBlurSupport = mBlurSupport.getBoolean("is_support_blur", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCameraBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /**
     * Runs after onViewCreated, so initView and initEvent have installed the listeners before
     * initData fills the tabs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }


    /**
     * Created in initData; bind and unBind are tied to the fragment's lifetime through the
     * observable there.
     */
    private CameraContract.CameraPresenter mPresenter;

    /**
     * Album types whose last-photo suggestion the user closed; that type is not suggested again
     * while this fragment lives.
     */
    private Set<String> isShow = new HashSet<>();

    /**
     * Reads the stored doorplate photo id, using -1 when none was saved, and the organization id
     * before building the presenter.
     */
    private void initData(Bundle savedInstanceState) {
        final long organizationId = getArguments().getLong("ORGANIZATION_ID_KEY");
        SharedPreferences sp = getLastPhotoSharedPreferences();
        final long doorplateLastPhotoId = sp.getLong("doorplate", -1L);
        mPresenter = new CameraContract.CameraPresenter();

        initBlurSupport();

        // On restore, the albums, tab position and last photo come from the bundle, and the
        // presenter fetch below is skipped.
        final boolean isSavedInstanceStateNotNull = savedInstanceState != null;
        if (isSavedInstanceStateNotNull) {
            List<PhotoAlbum> photoAlbums = savedInstanceState.getParcelableArrayList("PHOTO_ALBUMS_KEY");
            onPhotoTypesReady(photoAlbums);
            // A position of -1 means the key was absent, so the tab layout keeps its default
            // selection.
            int position = savedInstanceState.getInt("PHOTO_ALBUMS_POSITION_KEY", -1);
            if (position != -1) {
                mBinding.photoAlbumsTabLayout.switchToTab(position);
            }
            Photo photo = savedInstanceState.getParcelable("LAST_DOORPLATE_PHOTO_KEY");
            onLastPhotoReady(photo);
        }
        // Observable.never neither emits nor completes. The subscription exists only so
        // doOnSubscribe binds the presenter right away and doOnUnsubscribe unbinds it when
        // bindUntilEvent ends the stream at DESTROY.
        Observable.never().compose(CameraFragment.this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.setOrganizationId(organizationId);
                        mPresenter.bind(CameraFragment.this);
                        // Only a fresh start asks the presenter for the album types and the last
                        // doorplate photo.
                        if (!isSavedInstanceStateNotNull) {
                            mPresenter.getPhotoTypes();
                            mPresenter.getLastPhoto(doorplateLastPhotoId);
                        }
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(CameraFragment.this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe();
    }

    /**
     * Normally set before the tab listener runs; a later call just changes where suggestion data
     * comes from.
     */
    public void setDeviceInfoInputListener(InputViewPagerAdapter.DeviceInfoInputListener deviceInfoInputListener) {
        mDeviceInfoInputListener = deviceInfoInputListener;
    }

    /**
     * Returns to live capture. Scan mode means a QR tab with no decoded code yet; in that mode the
     * shutter is disabled and the flash checkbox hidden. open at the end can succeed because
     * mImageData has just been cleared.
     */
    private void shootingMode() {
        mIsFromPhotoAlbum = false;
        mIsPreviewMode = false;
        // Depends on initView having found the menu item.
        mSwitchCameraMenuItem.setVisible(true);
        boolean isScanQrCodeMode = mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() && mQrCode == null;
        // Starts the scan duration metric, which onDecodeSuccessful ends.
        if (isScanQrCodeMode) {
            AVAnalytics.onEventBegin(null, "duration.input.scan");
        }
        isScanQrCodeMode = mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() && mQrCode == null;
        mBinding.imageViewCapture.setEnabled(!isScanQrCodeMode);
        mBinding.checkBoxFlash.setVisibility(!isScanQrCodeMode ? View.VISIBLE : View.GONE);
        mBinding.photoview.setVisibility(View.GONE);
        mBinding.linearLayoutEdit.setVisibility(View.GONE);
        mBinding.cameraView.setVisibility(View.VISIBLE);
        mBinding.imageViewCapture.setVisibility(View.VISIBLE);
        mBinding.seekBar.setVisibility(View.VISIBLE);
        mBinding.buttonTake.setVisibility(View.INVISIBLE);
        mBinding.buttonRetake.setVisibility(View.INVISIBLE);
        // Undoes the tab lock that preview mode applies.
        mBinding.photoAlbumsTabLayout.setAllItemsEnabled();
        mBinding.setImageData(null);
        mImageData = null;
        // Flushes the binding now so the cleared image is applied before the camera starts.
        mBinding.executePendingBindings();
        open();
    }

    /**
     * Switches to editing the captured or picked image and stops the camera through close. The tab
     * lock depends on whether a QR code is held: with one, only QR tabs stay enabled, and without
     * one, QR tabs are disabled.
     */
    private void photoPreviewMode() {
        mIsPreviewMode = true;
        mSwitchCameraMenuItem.setVisible(false);
        mBinding.imageViewCapture.setEnabled(false);
        mBinding.buttonTake.setVisibility(View.VISIBLE);
        mBinding.buttonRetake.setVisibility(View.VISIBLE);
        mBinding.photoview.setVisibility(View.VISIBLE);
        mBinding.linearLayoutEdit.setVisibility(View.VISIBLE);
        mBinding.seekBar.setVisibility(View.INVISIBLE);
        mBinding.frameLayoutLastPhoto.setVisibility(View.GONE);
        boolean isScanMode = mQrCode != null;
        mBinding.photoAlbumsTabLayout.setEnableQrCodeOnly(isScanMode);
        mBinding.photoAlbumsTabLayout.setDisableQrCodeOnly(!isScanMode);
        close();
    }

    /**
     * Starts the camera only when the fragment is visible, resumed, the binding exists, the camera
     * is not already open and no image is pending preview.
     */
    private void open() {
        if (mIsVisibleToUser && isResumed()) {
            if (mBinding != null && !mBinding.cameraView.isCameraOpened() && TextUtils.isEmpty(mImageData)) {
                mBinding.cameraView.start();
            }
        }
    }

    /**
     * Safe to call at any time; it stops the camera only if it is open.
     */
    private void close() {
        if (mBinding != null && mBinding.cameraView != null && mBinding.cameraView.isCameraOpened()) {
            mBinding.cameraView.stop();
        }
    }

    /**
     * Registers for takePictureEvent and toggleType; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    /**
     * Shown in shooting mode and hidden in preview mode.
     */
    private MenuItem mSwitchCameraMenuItem;

    /**
     * Asks the camera view for a 1280 by 720 size and finds the switch-camera item that the mode
     * methods toggle.
     */
    private void initView() {
        Drawable back = AppCompatResources.getDrawable(getContext(), R.drawable.vector_arrow_back);
        if (back != null) {
            mBinding.toolbar.setNavigationIcon(back);
        }
        mBinding.toolbar.inflateMenu(R.menu.menu_direction);
        mSwitchCameraMenuItem = mBinding.toolbar.getMenu().findItem(R.id.action_switch_camera);
        mBinding.cameraView.setReqWidth(1280);
        mBinding.cameraView.setReqHeight(720);
    }

    private void initEvent() {
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mBinding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item returns true below, so the toolbar treats all clicks as handled.
                switch (item.getItemId()) {
                    case R.id.action_switch_camera: {
                        int facing = mBinding.cameraView.getFacing();
                        // facing 1 is the front camera, 0 the back camera
                        boolean isBackCamera = facing == 1;
                        // Flips between the two facing values. The flash controls below end up
                        // visible only when the new facing is 0, and then only the one that fits
                        // the tab: torch for QR, flash checkbox otherwise.
                        mBinding.cameraView.setFacing(isBackCamera ? 0 : 1);
                        AVAnalytics.onEvent(null, "input.camera.switch",
                                AVAnalyticsUtils.map("type", isBackCamera ? "back" : "front"));
                        if (!isBackCamera) {
                            mBinding.toggleButtonFlashlight.setVisibility(View.GONE);
                            mBinding.checkBoxFlash.setVisibility(View.GONE);
                        } else {
                            mBinding.toggleButtonFlashlight.setVisibility(mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() ? View.VISIBLE : View.GONE);
                            mBinding.checkBoxFlash.setVisibility(!mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                    // Stops the camera and disables capture before the picker opens; the result
                    // comes back to onActivityResult as request 2.
                    case R.id.action_gallery: {
                        AVAnalytics.onEventBegin(null, "duration.input.gallery");
                        mBinding.imageViewCapture.setEnabled(false);
                        mBinding.checkBoxFlash.setVisibility(View.INVISIBLE);
                        mBinding.seekBar.setVisibility(View.INVISIBLE);
                        mBinding.cameraView.stop();
                        BitmapUtils.openPhotoAlbum(2, CameraFragment.this);
                    }
                    break;
                }
                return true;
            }
        });
        // Tab changes during preview are ignored. In shooting mode this picks an earlier photo to
        // offer for reuse, then updates scan state through onSwitch.
        mBinding.photoAlbumsTabLayout.setOnTabSelectedListener(new PhotoAlbumTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, boolean isQrCode) {
                if (!mIsPreviewMode) {
                    if (mDeviceInfoInputListener != null) {
                        List<PhotoAlbum> data = mDeviceInfoInputListener.getData();

                        boolean visible = false;
                        if (data != null) {
                            // Assumes the listener's list is indexed like the tabs.
                            PhotoAlbum photoAlbum = data.get(position);
                            // A suggestion is offered only for an empty album with a non-empty
                            // name whose type has not been dismissed.
                            if (photoAlbum != null && photoAlbum.getPhotos().isEmpty() && !TextUtils.isEmpty(photoAlbum.getNameChinese()) && !isShow.contains(photoAlbum.getType())) {
                                String type = photoAlbum.getType();

                                if ("doorplate".equals(type)) {
                                    // Since && binds tighter than ||, the doorplate photo
                                    // qualifies with a non-zero id, or with a non-empty path to a
                                    // file that exists.
                                    if (mLastDoorplatePhoto != null && (mLastDoorplatePhoto.getId() != 0 || !TextUtils.isEmpty(mLastDoorplatePhoto.getPath()) && new File(mLastDoorplatePhoto.getPath()).exists())) {
                                        visible = true;
                                        mBinding.setLastPhotoName(photoAlbum.getNameChinese());
                                        mBinding.setLastPhoto(mLastDoorplatePhoto);
                                    }
                                } else if ("nameplate".equals(type)) {
                                    PhotoAlbum cfdaPhotoAlbum = getPhotoAlbum("cfda", data);
                                    if (cfdaPhotoAlbum != null) {
                                        mBinding.setLastPhotoName(cfdaPhotoAlbum.getNameChinese());
                                        List<Photo> photos = cfdaPhotoAlbum.getPhotos();
                                        if (photos != null && !photos.isEmpty()) {
                                            visible = true;
                                            mBinding.setLastPhoto(photos.get(photos.size() - 1));
                                        }
                                    }
                                } else if ("cfda".equals(type)) {
                                    PhotoAlbum cfdaPhotoAlbum = getPhotoAlbum("nameplate", data);
                                    if (cfdaPhotoAlbum != null) {
                                        mBinding.setLastPhotoName(cfdaPhotoAlbum.getNameChinese());
                                        List<Photo> photos = cfdaPhotoAlbum.getPhotos();
                                        if (photos != null && !photos.isEmpty()) {
                                            visible = true;
                                            mBinding.setLastPhoto(photos.get(photos.size() - 1));
                                        }
                                    }
                                }
                            }
                        }
                        // Hidden whenever no candidate photo was found.
                        mBinding.frameLayoutLastPhoto.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                    onSwitch(isQrCode);
                }
            }
        });
        // Unchecking the torch falls back to whatever the flash checkbox says, so turning the
        // torch off can leave the flash on.
        mBinding.toggleButtonFlashlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 2: torch, 1: flash on, 0: flash off
                mBinding.cameraView.setFlash(isChecked ? 2 : mBinding.checkBoxFlash.isChecked() ? 1 : 0);
                AVAnalytics.onEvent(null, "input.torch.switch", AVAnalyticsUtils.map("type", isChecked ? "open" : "close"));
            }
        });
        // Reuses the suggested photo for the current tab's album type, with no QR code. onSaved
        // then advances the tab, and the camera UI is reset.
        mBinding.frameLayoutLastPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVAnalytics.onEvent(null, "input.photo.reuse", AVAnalyticsUtils.map("type", mPhotoAlbums.get(mBinding.photoAlbumsTabLayout.getSelectedTabPosition()).getType()));
                int position = mBinding.photoAlbumsTabLayout.getSelectedTabPosition();
                PhotoAlbum photoAlbum = mPhotoAlbums.get(position);
                String type = photoAlbum.getType();
                onSaved(type, mBinding.getLastPhoto(), null);
                shootingMode();
                mBinding.frameLayoutLastPhoto.setVisibility(View.GONE);
            }
        });
        // Records the dismissal by album type, so the suggestion stays hidden for that type on
        // later tab visits.
        mBinding.imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow.add(mPhotoAlbums.get(mBinding.photoAlbumsTabLayout.getSelectedTabPosition()).getType());
                mBinding.frameLayoutLastPhoto.setVisibility(View.GONE);
            }
        });
        mBinding.checkBoxFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AVAnalytics.onEvent(null, "input.flash.switch", AVAnalyticsUtils.map("type", isChecked ? "open" : "close"));
                mBinding.cameraView.setFlash(isChecked ? 1 : 0);
            }
        });
        // The bar's progress is used directly as the camera zoom value; onZoomChange writes camera
        // zoom back into the bar.
        mBinding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBinding.cameraView.handleZoom(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Callbacks from the camera view keep the UI and analytics in step with the camera's
        // state.
        mBinding.cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onFocus() {
                super.onFocus();
                AVAnalytics.onEvent(null, "input.camera.focus");
            }

            @Override
            public void onZoomChange(int zoom) {
                super.onZoomChange(zoom);
                AVAnalytics.onEvent(null, "input.camera.zoom", AVAnalyticsUtils.map("value", "" + zoom));
                mBinding.seekBar.setProgress(zoom);
            }

            // Hides the zoom bar on cameras that report no zoom support.
            @Override
            public void onZoomSupported(boolean isSupported) {
                super.onZoomSupported(isSupported);
                mBinding.seekBar.setVisibility(isSupported ? View.VISIBLE : View.GONE);
            }

            // Capture is enabled once the camera opens, except while a QR tab still needs
            // scanning.
            @Override
            public void onCameraOpened(CameraView cameraView) {
                super.onCameraOpened(cameraView);
                boolean isScanQrCodeMode = mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() && mQrCode == null;
                mBinding.imageViewCapture.setEnabled(!isScanQrCodeMode);
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                super.onCameraClosed(cameraView);
                mBinding.imageViewCapture.setEnabled(false);
            }

            // The camera is stopped first, then the presenter writes the JPEG bytes to the shared
            // temp path.
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);
                mBinding.cameraView.stop();
                mPresenter.saveTmpData(data, getTmpPath());
            }

            // Raw preview frames and their width and height go to the presenter's decoder;
            // setNeedPreviewFrame turns this path on only while scanning.
            @Override
            public void onPreviewFrame(byte[] data, Pair<Integer, Integer> dimension) {
                mPresenter.decode(data, dimension.first, dimension.second);
            }
        });
        // Disabling the shutter stops a second tap from firing another capture. The capture
        // duration metric begun here ends in onTakeClick.
        mBinding.imageViewCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVAnalytics.onEventBegin(null, "duration.input.capture");
                mBinding.imageViewCapture.setEnabled(false);
                mBinding.checkBoxFlash.setVisibility(View.INVISIBLE);
                mBinding.seekBar.setVisibility(View.INVISIBLE);
                mBinding.cameraView.takePicture();
            }
        });
        mBinding.buttonRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetakeClick();
            }
        });

        // When a decoded bitmap exists and blur detection is supported, any level other than NONE
        // asks the user first; otherwise the photo is saved at once.
        mBinding.buttonTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoBitmap != null && mIsBlurSupport) {
                    BlurryUtils.LEVEL level = BlurryUtils.getLevel(mPhotoBitmap);
                    if (level != BlurryUtils.LEVEL.NONE) {
                        showConfirmDialog(level);
                    } else {
                        onTakeClick();
                    }
                } else {
                    onTakeClick();
                }

            }

        });
        // Left adds 90 degrees to the photo view's rotation, and right subtracts 90.
        mBinding.imageButtonRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateByAngle(90);
            }
        });
        mBinding.imageButtonRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateByAngle(-90);
            }
        });
        // The current angle is kept because CropActivity gets it and onActivityResult may need it
        // again. Clearing the image data first lets the crop result be rebound.
        mBinding.imageButtonCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentAngle = mBinding.photoview.getCurrentAngle();
                mBinding.setImageData(null);
                mImageData = null;
                CropActivity.startActivityForResult(getTmpPath(), mCurrentAngle, getActivity(), 3);
            }
        });
    }

    /**
     * Drops any decoded code and returns to shooting. It then rebuilds the scan overlay for a QR
     * tab, showing the torch only when facing is 0, and turns on preview-frame decoding.
     */
    private void onRetakeClick() {
        mCurrentAngle = 0f;
        AVAnalytics.onEvent(null, "input.camera.retake", AVAnalyticsUtils.map("type", mPhotoAlbums.get(mBinding.photoAlbumsTabLayout.getSelectedTabPosition()).getType()));
        mQrCode = null;
        mBinding.setImageData(null);
        mImageData = null;
        shootingMode();
        mBinding.textViewQrCode.setVisibility(View.GONE);
        mBinding.toggleButtonFlashlight.setVisibility(mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() && mBinding.cameraView.getFacing() == 0 ? View.VISIBLE : View.GONE);
        mBinding.holeContainer.setVisibility(mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() ? View.VISIBLE : View.GONE);
        mBinding.cameraView.setNeedPreviewFrame(mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode());
        mBinding.imageViewCapture.setEnabled(!mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode());
    }

    /**
     * Passes the temp path, the photo view's current angle and, if one was decoded, the QR code to
     * the presenter. The code is cleared afterwards so it is attached to only one photo.
     */
    private void onTakeClick() {
        mCurrentAngle = 0f;
        mBinding.textViewQrCode.setVisibility(View.GONE);
        String type = getPhotoType();
        if (mIsFromPhotoAlbum) {
            AVAnalytics.onEvent(null, "input.gallery.pick", AVAnalyticsUtils.map("type", type));
        }
        AVAnalytics.onEvent(null, "input.album.add", AVAnalyticsUtils.map("type", type));
        AVAnalytics.onEventEnd(null, "duration.input.capture");
        if (mQrCode != null) {
            mPresenter.saveData(mIsFromPhotoAlbum, getPhotoType(), getContext(), getTmpPath(), mBinding.photoview.getCurrentAngle(), mQrCode);
            mQrCode = null;
        } else {
            mPresenter.saveData(mIsFromPhotoAlbum, getPhotoType(), getContext(), getTmpPath(), mBinding.photoview.getCurrentAngle(), null);
        }
        mBinding.setImageData(null);
        mImageData = null;
        shootingMode();
    }

    /**
     * Requires mPhotoAlbums to be loaded and to hold an entry at the selected tab position.
     */
    private String getPhotoType() {
        int selectedTabPosition = mBinding.photoAlbumsTabLayout.getSelectedTabPosition();
        PhotoAlbum photoAlbum = mPhotoAlbums.get(selectedTabPosition);
        return photoAlbum.getType();
    }

    /**
     * ERROR means detection does not work on this device. It shows a notice and disables the check
     * for good, without saving; the next accept tap then saves directly. Other levels show a
     * dialog whose positive button retakes and negative button saves.
     */
    private void showConfirmDialog(BlurryUtils.LEVEL level) {
        if (level == BlurryUtils.LEVEL.ERROR) {
            Toast.makeText(getActivity(), "\u8be5\u673a\u578b\u4e0d\u652f\u6301\u6a21\u7cca\u68c0\u6d4b\u529f\u80fd", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = mBlurSupport.edit();
            mIsBlurSupport = false;
            editor.putBoolean("is_support_blur", false);
            editor.apply();
        } else {
            // Stays empty for any level other than LOW, MIDDLE or HIGH.
            String contentString = "";
            if (level == BlurryUtils.LEVEL.LOW) {
                contentString = "\u7cfb\u7edf\u68c0\u6d4b\u5230\u62cd\u6444\u7684\u56fe\u7247\u53ef\u80fd\u4f1a\u6a21\u7cca\uff0c\u786e\u8ba4\u8981\u63d0\u4ea4\u5417\uff1f";
            } else if (level == BlurryUtils.LEVEL.MIDDLE) {
                contentString = "\u7cfb\u7edf\u68c0\u6d4b\u5230\u62cd\u6444\u7684\u56fe\u7247\u6709\u4e00\u5b9a\u7684\u53ef\u80fd\u6027\u662f\u6a21\u7cca\u7684\uff0c\u786e\u8ba4\u8981\u63d0\u4ea4\u5417\uff1f";
            } else if (level == BlurryUtils.LEVEL.HIGH) {
                contentString = "\u7cfb\u7edf\u68c0\u6d4b\u5230\u62cd\u6444\u7684\u56fe\u7247\u6709\u8f83\u5927\u7684\u53ef\u80fd\u5df2\u7ecf\u6a21\u7cca\u4e86\uff0c\u786e\u8ba4\u8981\u63d0\u4ea4\u5417\uff1f";
            }
            new MaterialDialog.Builder(getContext())
                    .title("\u6a21\u7cca\u68c0\u6d4b")
                    .content(contentString)
                    .positiveText("\u91cd\u62cd")
                    .negativeText("\u786e\u8ba4\u56fe\u7247\u65e0\u8bef")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            onRetakeClick();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            onTakeClick();
                        }
                    })
                    .show();
        }

    }

    /**
     * Scan mode is a QR tab with no decoded code. It shows the overlay, turns on frame decoding
     * and disables the shutter; flash controls appear only when facing is 0. Leaving QR tabs
     * discards any decoded code.
     */
    private void onSwitch(boolean isQrCode) {
        boolean isScanMode = isQrCode && mQrCode == null;
        mBinding.holeContainer.setVisibility(isScanMode ? View.VISIBLE : View.GONE);
        mBinding.cameraView.setNeedPreviewFrame(isScanMode);
        mBinding.imageViewCapture.setEnabled(!isScanMode);
        if (mBinding.cameraView.getFacing() == 0) {
            mBinding.toggleButtonFlashlight.setVisibility(isScanMode ? View.VISIBLE : View.GONE);
            mBinding.checkBoxFlash.setVisibility(isScanMode ? View.GONE : View.VISIBLE);
        } else {
            mBinding.toggleButtonFlashlight.setVisibility(View.GONE);
            mBinding.checkBoxFlash.setVisibility(View.GONE);
        }
        if (!isQrCode) {
            mQrCode = null;
            mBinding.textViewQrCode.setVisibility(View.GONE);
        }
    }

    /**
     * The angle is relative to the photo view's current rotation, not absolute.
     */
    private void rotateByAngle(int angle) {
        mBinding.photoview.setRotate(angle);
    }

    /**
     * Linear search that stops at the first null entry. For example, in [a, null, cfda], looking
     * up cfda returns null.
     */
    private PhotoAlbum getPhotoAlbum(String type, List<PhotoAlbum> photoAlbums) {
        if (photoAlbums != null) {
            for (PhotoAlbum photoAlbum : photoAlbums) {
                if (photoAlbum == null) {
                    return null;
                }
                if (type.equals(photoAlbum.getType())) {
                    return photoAlbum;
                }
            }
        }
        return null;
    }

    /**
     * One fixed cache file shared by capture, gallery conversion and cropping, so each new image
     * overwrites the previous one.
     */
    private String getTmpPath() {
        return getContext().getCacheDir().getAbsolutePath() + File.separator + "tmpImage";
    }

    /**
     * An EventBus trigger for the shutter. It fires only for a string equal to the argument key,
     * while resumed with the camera open, and not while a QR tab still needs scanning.
     */
    @Subscribe
    public void takePictureEvent(String event) {
        if (isResumed() && mBinding.cameraView.isCameraOpened() && "ORGANIZATION_ID_KEY".equals(event)) {
            if (!mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode() || mQrCode != null) {
                mBinding.cameraView.takePicture();
            }
        }
    }

    /**
     * onStart and onResume both call open; its guards make the second call a no-op once the camera
     * is running.
     */
    @Override
    public void onResume() {
        super.onResume();
        open();
    }

    /**
     * onPause and onStop both call close; its isCameraOpened check makes the repeat harmless.
     */
    @Override
    public void onPause() {
        super.onPause();
        close();
    }

    @Override
    public void onStart() {
        super.onStart();
        open();
    }

    @Override
    public void onStop() {
        super.onStop();
        close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null until onPhotoTypesReady; several handlers index it by the selected tab position.
     */
    private List<PhotoAlbum> mPhotoAlbums;

    /**
     * Called from the presenter on a fresh start, or from initData with restored albums.
     */
    @Override
    public void onPhotoTypesReady(List<PhotoAlbum> photoAlbums) {
        mBinding.photoAlbumsTabLayout.setPhotoAlbums(photoAlbums);
        mPhotoAlbums = photoAlbums;

    }

    /**
     * Created lazily on first use and then reused.
     */
    private SharedPreferences mLastPhotoSharedPreferences;

    private SharedPreferences getLastPhotoSharedPreferences() {
        if (mLastPhotoSharedPreferences == null) {
            mLastPhotoSharedPreferences = getContext().getSharedPreferences("LAST_PHOTO_SP_NAME", Context.MODE_PRIVATE);
        }
        return mLastPhotoSharedPreferences;
    }

    /**
     * A doorplate photo's auto id is stored so the next initData can ask for it again. The photo,
     * type and optional code are posted on the EventBus, and the tab advances.
     */
    @Override
    public void onSaved(String type, Photo photo, QrCode qrCode) {
        if ("doorplate".equals(type)) {
            getLastPhotoSharedPreferences().edit().putLong("doorplate", photo.getAutoId()).apply();
        }
        DeviceInfoInputFragment.PhotoRelation photoRelation = new DeviceInfoInputFragment.PhotoRelation(type, photo, qrCode);
        EventBus.getDefault().post(photoRelation);
        mBinding.photoAlbumsTabLayout.moveToNextTab();
    }

    /**
     * Built once on the first onLoading and reused afterwards.
     */
    private MDXDialog mDialog;

    @Override
    public void onLoading() {
        if (mDialog == null) {
            mDialog = new MDXDialog.Builder(getContext()).showLoading(true).animated(true).cancelable(false).build();
        }
        mDialog.show();
    }

    /**
     * Expects onLoading to have run first, since that call creates the dialog.
     */
    @Override
    public void onLoaded() {
        mDialog.dismiss();
    }

    /**
     * Stops frame decoding and keeps the code for the next save. It turns the torch off, swaps to
     * the flash checkbox on facing 0, shows the code, and asks the presenter whether the short
     * code is taken.
     */
    @Override
    public void onDecodeSuccessful(QrCode qrCode, boolean captureEnabled) {
        AVAnalytics.onEventEnd(null, "duration.input.scan");
        mBinding.toggleButtonFlashlight.setChecked(false);
        if (mBinding.cameraView.getFacing() == 0) {
            mBinding.toggleButtonFlashlight.setVisibility(View.GONE);
            mBinding.checkBoxFlash.setVisibility(View.VISIBLE);
        }
        mBinding.cameraView.setNeedPreviewFrame(false);
        mQrCode = qrCode;
        mBinding.holeContainer.setVisibility(View.GONE);
        mBinding.imageViewCapture.setEnabled(captureEnabled);
        mBinding.textViewQrCode.setVisibility(View.VISIBLE);
        mBinding.textViewQrCode.setText(getString(R.string.qrcode_is, qrCode.getCode()));
        mPresenter.checkShortCode(qrCode.getCode());
    }

    /**
     * The version error is checked first, then IllegalArgumentException, then everything else. Any
     * failure drops the code and returns to shooting mode.
     */
    @Override
    public void onDecodeFailed(Throwable throwable) {
        int id;
        if (throwable instanceof QrCodeUtils.IllegalVersionException) {
            id = R.string.qrcode_version_exceed_limited;
        } else if (throwable instanceof IllegalArgumentException) {
            id = R.string.qrcode_parse_error;
        } else {
            id = R.string.qrcode_error;
        }
        showToast(id);
        mQrCode = null;
        shootingMode();
    }

    /**
     * Kept so a new message cancels the one still showing instead of queueing behind it.
     */
    private Toast mToast;

    private void showToast(int res) {
        showToast(res, new Object[]{});
    }

    /**
     * Formats the string only when arguments are given; with none it uses the plain resource.
     */
    private void showToast(int res, Object... objects) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getContext(), objects == null || objects.length == 0 ? getString(res) : getString(res, objects), Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * The image shown in preview; while it is non-empty, open will not start the camera.
     */
    private String mImageData;
    /**
     * The decoded code awaiting save; null on a QR tab means scanning is still needed.
     */
    private QrCode mQrCode;

    /**
     * The presenter delivers a saved or converted image path here. It is decoded for the blur
     * check, and preview mode stops the camera.
     */
    @Override
    public void onSetData(String imageData, boolean isFromPhotoAlbum) {
        mIsFromPhotoAlbum = isFromPhotoAlbum;
        mBinding.setImageData(imageData);
        mImageData = imageData;
        mPhotoBitmap = BitmapFactory.decodeFile(imageData);
        if (mPhotoBitmap == null) {
            // A null bitmap only skips the blur check; preview still proceeds.
            Log.i("test", "bitmap is null");
        }
        mBinding.checkBoxFlash.setVisibility(View.INVISIBLE);
        photoPreviewMode();
    }

    /**
     * Restored from the bundle or delivered by the presenter; it backs the doorplate suggestion.
     */
    private Photo mLastDoorplatePhoto;

    @Override
    public void onLastPhotoReady(Photo photo) {
        mLastDoorplatePhoto = photo;
    }

    /**
     * Shows the occupied short code in a toast; the scanned code is still kept.
     */
    @Override
    public void onShortCodeExist(String shortCode) {
        showToast(R.string.test_qrcode_short_code_is_occupied, shortCode);
        AVAnalytics.onEvent(null, "input.qrcode.occupied");
    }

    /**
     * If a QR tab is selected, the code is dropped and scanning restarts before the tab changes to
     * the requested photo type.
     */
    @Subscribe
    public void toggleType(SwitchPhotoTypeEvent event) {
        if (mBinding.photoAlbumsTabLayout.isCurrentSelectionQrCode()) {
            mQrCode = null;
            mBinding.textViewQrCode.setVisibility(View.GONE);
            onSwitch(true);
        }
        mBinding.photoAlbumsTabLayout.switchTabByPhotoType(event.type);
    }

    /**
     * Posted on the EventBus to select the tab whose album has the given type.
     */
    public static class SwitchPhotoTypeEvent {
        public String type;

        public SwitchPhotoTypeEvent(String type) {
            this.type = type;
        }
    }
}
