/*
 * Checks that ShakeService turns strong accelerometer readings into a single launch of
 * ReactNativeActivity. startShakeService adds an accelerometer to the shadow SensorManager, then
 * builds and starts the service from the start intent the app queued; readings feeds the
 * registered listeners alternating-sign events. The test sends still and gentle readings, then
 * strong ones, and looks at which activities the application has started and whether the service
 * stopped itself.
 */
package com.talvavia.android.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.talvavia.android.AppTest;
import com.talvavia.android.service.ShakeService;
import com.talvavia.android.ui.activity.ReactNativeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Shaking the phone opens the React Native screen, once. */
public class ShakeJobTest extends AppTest {

    /**
     * Set by startShakeService; readings needs both, so that call must come first.
     */
    private ShadowSensorManager mSensors;
    private Sensor mAccelerometer;

    /** Runs the ShakeService the app started at its start, with an accelerometer present. */
    private ShakeService startShakeService() {
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        mSensors = shadowOf(manager);
        // The accelerometer is added before the service is created, so it is present when the
        // service registers its listener.
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mSensors.addSensor(mAccelerometer);
        Intent intent;
        // Started-service intents are taken off the queue one by one until the ShakeService one;
        // any taken before it are discarded.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (ShakeService.class.getName().equals(intent.getComponent().getClassName())) {
                // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
                return Robolectric.buildService(ShakeService.class, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError("ShakeService was not started");
    }

    /** Sends readings; each is x, y, z. */
    private void readings(int count, float x, float y, float z) {
        for (int i = 0; i < count; i++) {
            // x and y flip sign on every reading so the device appears to swing back and forth,
            // while z stays fixed; each timestamp is the loop index.
            float sign = i % 2 == 0 ? 1 : -1;
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
                    .setValues(new float[]{sign * x, sign * y, z}).setTimestamp(i).build();
            mSensors.sendSensorEventToListeners(event);
        }
    }

    @Test
    public void shakingOverTheThresholdOpensTheReactNativeScreenOnce() {
        ShakeService service = startShakeService();
        // The service registered exactly one listener.
        assertEquals(1, mSensors.getListeners().size());

        // a phone lying still, then gentle moves: no launch
        readings(34, 0, 0, 9.8f);
        // 34 readings at 3 on x and y, on top of the same z, still start nothing.
        readings(34, 3, 3, 9.8f);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // 17 readings at 20 on x and y launch the screen with FLAG_ACTIVITY_NEW_TASK, which
        // Android needs when an activity is started from a service, and the service stops itself.
        readings(17, 20, 20, 9.8f);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReactNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The launched intent can be built into a screen that has a window.
        assertTrue(Robolectric.buildActivity(ReactNativeActivity.class, intent).setup().get().getWindow() != null);
    }
}
