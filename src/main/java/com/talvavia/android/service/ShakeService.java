/*
 * Runs a started service that watches the accelerometer and opens ReactNativeActivity when the
 * device is shaken. onCreate fetches the SensorManager, each start request registers the shake
 * listener, and onDestroy unregisters it. The listener strips gravity from every reading, sums the
 * absolute linear acceleration of all three axes over a window of 15 readings and compares the
 * window average with 16. A shake starts the activity in a new task and stops the service, which
 * ends sensor callbacks through onDestroy.
 */
package com.talvavia.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.talvavia.android.ui.activity.ReactNativeActivity;

/**
 * 摇一摇服务
 */
public class ShakeService extends Service {

    private SensorManager mSensorManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShakeService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(mShakeListener);
    }

    /**
     * Registers the listener on the default accelerometer with a 50000 microsecond sampling period
     * each time the service is started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 采样周期 50000 微秒
        mSensorManager.registerListener(mShakeListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                50000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final SensorEventListener mShakeListener = new SensorEventListener() {

        /**
         * 低通滤波系数a
         */
        private final float ALPHA = 0.8f;

        /**
         * 累加器容量
         */
        private final short BATCH_SIZE = 15;

        /**
         * 累加器
         * 用于计算数据窗口内的均值
         */
        private float mAverage = 0;

        /**
         * 数据窗口数量
         */
        private int mFill = 0;

        /**
         * 重力加速度
         */
        private float[] gravity = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 低通滤波分离重力加速度
            for (int i = 0; i < 3; i++) {
                // Exponential low-pass per axis: 80% of the previous estimate plus 20% of the new
                // reading. Gravity starts at zero, so a steady z reading of 9.8 gives an estimate
                // of 1.96 after one event and a filtered z of 7.84.
                gravity[i] = ALPHA * gravity[i] + (1 - ALPHA) * event.values[i];
            }
            // 高通滤波去除重力加速度
            float filtered_x = event.values[0] - gravity[0];
            float filtered_y = event.values[1] - gravity[1];
            float filtered_z = event.values[2] - gravity[2];
            // 求数据窗口内的均值
            if (mFill < BATCH_SIZE) {
                mAverage += Math.abs(filtered_x) + Math.abs(filtered_y) + Math.abs(filtered_z);
                mFill++;
            } else {
                // Reached on the event after 15 sums have been taken, and that event is not added.
                // An average of 16 means the 15 summed magnitudes reach 240.
                float mDiff = mAverage / BATCH_SIZE;
                // 检测到摇一摇
                if (mDiff >= 16) {
                    handleShakeAction();
                }
                // 复位数据窗口
                mAverage = 0;
                mFill = 0;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    protected void handleShakeAction() {
        Intent intent = new Intent();
        intent.setClass(this, ReactNativeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

}
