package com.talvavia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.server.Backend;
import com.talvavia.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;

/**
 * Base of the tests that run the app as it joins itself: the real IbuproApp from the manifest, against a fresh
 * backend replacement. Statics that outlive a test in Robolectric's sandbox are reset after each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    private static final String[] SINGLETONS = {
            "modellibrary.UserSession", "utils.UpdateManager", "modellibrary.data.AssigneeRepository",
            "modellibrary.data.BuildingRepository", "modellibrary.data.CacheCloudRepository",
            "modellibrary.data.CloudRepository", "modellibrary.data.DepartmentRepository",
            "modellibrary.data.MatchingAssetsRepository", "modellibrary.data.MessageRepository",
            "modellibrary.data.OriginalRepository", "modellibrary.data.PhotoTypeRepository",
            "modellibrary.data.PreparationRepository", "modellibrary.data.TagRepository",
            "modellibrary.data.UpdateRepository"};

    protected static BackendServer server() {
        return Backend.get();
    }

    protected static IbuproApp app() {
        return (IbuproApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and waits for background work (Rx io threads, services) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Plays the host's part for started services: hands each start of the given class since the last call to one
     * running instance (starts of other classes are dropped) and returns how many there were.
     */
    protected static int runStartedServices(Class<? extends Service> serviceClass) {
        int count = 0;
        ServiceController<? extends Service> service = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (serviceClass.getName().equals(intent.getComponent().getClassName())) {
                // One running instance takes every start, as the system does.
                if (service == null) {
                    service = Robolectric.buildService(serviceClass, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++count);
            }
        }
        return count;
    }

    /** Whether the backend has received a request that starts with the given "METHOD /path". */
    protected static boolean received(String methodAndPath) {
        for (String request : server().requests()) {
            if (request.startsWith(methodAndPath)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in through the app's session, as the sign-in screens do. */
    protected static void signIn(String account) {
        UserSession.getInstance().signIn(account, "pass1234").toBlocking().first();
    }

    @After
    public void resetStatics() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : SINGLETONS) {
            setStatic(Class.forName("com.talvavia.android." + name), "sInstance", null);
        }
        setStatic(DataLayer.class, "sLiteOrmHelper", null);
        setStatic(EventBus.class, "defaultInstance", null);
        Glide.tearDown();
        RxJavaHooks.reset();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
