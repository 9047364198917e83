/*
 * Shows a photo in a rotatable image view under a crop overlay and writes the chosen region back
 * over the same file. When the image has been laid out, its bounds go to the overlay, and a help
 * animation plays the first time ever. When the overlay reports a finished crop rectangle, the
 * control bar appears. Cancel resets the overlay. Done crops and saves, and on success returns
 * result code 1 with the same path. The "CROP" preferences remember that the help animation has
 * been shown.
 */
package com.talvavia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talvavia.android.IbuproApp;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ActivityCropBinding;
import com.talvavia.android.ui.view.rotate_image_view.OverlayView;
import com.talvavia.android.ui.view.rotate_image_view.RotateImageView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

/**
 * 照片裁切Activity
 */

public class CropActivity extends AppCompatActivity {
    private ActivityCropBinding mBinding;
    private SharedPreferences mPreferences;

    /**
     * @param filePath   照片路径
     * @param angle      照片旋转角度
     */
    public static void startActivityForResult(String filePath, float angle, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("FILE_PATH_KEY", filePath);
        intent.putExtra("ANGLE_KEY", angle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param filePath   照片路径
     * @param angle      照片旋转角度
     * @param isSquare      照片裁切窗口是否一1:1比例,即头像
     */
    public static void startActivityForResult(String filePath, float angle, boolean isSquare, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("SQUARE_KEY", isSquare);
        intent.putExtra("FILE_PATH_KEY", filePath);
        intent.putExtra("ANGLE_KEY", angle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_crop);

        Intent intent = getIntent();
        final String filePath = intent.getStringExtra("FILE_PATH_KEY");
        float angle = intent.getFloatExtra("ANGLE_KEY", 0);

        // A missing flag reads as false, meaning a non-square crop window.
        mBinding.overlayView.setSquare(intent.getBooleanExtra("SQUARE_KEY",false));
        // Dark status bar to match the image background, applied only on API 21 and above by
        // setStatusBarColor.
        setStatusBarColor(R.color.colorDarkImage);
        setSupportActionBar(mBinding.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //标题栏的返回按钮
        mBinding.toolBar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_clear, getTheme()));
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        VectorDrawableCompat downArrow = VectorDrawableCompat.create(getResources(), R.drawable.ic_indicator_arrow, getTheme());
        mBinding.overlayView.setCropIndicatorDrawable(downArrow);

        mBinding.toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_help:
                        mBinding.overlayView.startHelpAnimation();
                        break;
                }
                return true;
            }
        });
        // This fires after setImageUri loads the image, and it reads mPreferences, which is
        // assigned further down but still before that call.
        mBinding.rotateImageView.setOnImageLaidOutListener(new RotateImageView.OnImageLaidOutListener() {
            @Override
            public void onImageLaidOut(RectF rect) {

                mBinding.overlayView.setImageRect(rect);
                // A missing key reads as false, so the first layout ever stores true and plays the
                // animation, and later launches skip it.
                boolean isShowCropAnimation = mPreferences.getBoolean("IS_SHOW_CROP_HELP_ANIMATION", false);
                if (!isShowCropAnimation) {
                    //该动画仅播放一次

                    mPreferences.edit().putBoolean("IS_SHOW_CROP_HELP_ANIMATION", true).apply();
                    mBinding.overlayView.startHelpAnimation();
                }

            }
        });

        mBinding.overlayView.setOnCropViewRectDoneListener(new OverlayView.OnCropViewRectDoneListener() {
            @Override
            public void onCropViewRectDone(RectF rect) {
                // The cancel and done controls appear only after the overlay reports a finished
                // rectangle, so done always has a rectangle to crop.
                mBinding.linearLayoutControl.setVisibility(View.VISIBLE);
            }
        });

        mBinding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBinding.overlayView.reset();
                mBinding.linearLayoutControl.setVisibility(View.GONE);
            }
        });

        mBinding.buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The rectangle is read before reset, because reset returns the overlay to its
                // initial state.
                RectF cropViewRect = mBinding.overlayView.getCropViewRect();
                mBinding.overlayView.reset();
                try {
                    // A null result is shown as a permission-denied toast and false as a save
                    // failure. Either way the overlay is reset, the controls are hidden and the
                    // screen stays open for another try.
                    Boolean isValid = mBinding.rotateImageView.cropAndSaveImage(cropViewRect);//裁切成功后直接将原始文件覆盖
                    if (isValid == null || !isValid) {
                        if (isValid == null) {
                            Toast.makeText(CropActivity.this, R.string.toast_permission_denied, Toast.LENGTH_SHORT).show();
                        } else if (!isValid) {
                            Toast.makeText(CropActivity.this, R.string.copy_file_failed_in_saving_photo, Toast.LENGTH_SHORT).show();
                        }
                        mBinding.overlayView.reset();
                        mBinding.linearLayoutControl.setVisibility(View.GONE);
                        return;
                    }
                } catch (IOException e) {
                    // A failed save is reported to the crash reporter and gets the same recovery
                    // as a false result.
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    Toast.makeText(CropActivity.this, R.string.copy_file_failed_in_saving_photo, Toast.LENGTH_SHORT).show();
                    mBinding.overlayView.reset();
                    mBinding.linearLayoutControl.setVisibility(View.GONE);
                    return;
                }
                // Result code 1 is not RESULT_OK (-1), so callers must test for 1. The path is
                // unchanged because the cropped image replaced the original file.
                CropActivity.this.setResult(1, new Intent().putExtra("FILE_PATH_KEY", filePath));
                CropActivity.this.finish();
            }
        });


        // Must stay before setImageUri, since the laid-out callback that this load triggers reads
        // mPreferences.
        mPreferences = getSharedPreferences("CROP", MODE_PRIVATE);
        mBinding.rotateImageView.setImageUri(Uri.fromFile(new File(filePath)), angle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    private void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so on earlier versions the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(IbuproApp.getContext(), color));
        }
    }
}
