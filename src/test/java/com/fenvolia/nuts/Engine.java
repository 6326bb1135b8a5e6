package com.fenvolia.nuts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolia.lamb.JLamb;
import com.fenvolia.lamb.ShadowNative;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

// Plays the engine in tests: builds the activity as the device starts it, and runs the engine's frames
public final class Engine {
    // The app comes from the Play Store, so HockeyApp's UpdateManager makes no update check
    public static ActivityController<NutsNativeActivity> activity() {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.fenvolia.nuts", "com.android.vending");
        JLamb.runMainThreadTasks();
        ShadowNative.reset();
        return Robolectric.buildActivity(NutsNativeActivity.class);
    }

    // Runs the main looper and the engine's frames until the condition holds, for up to five seconds
    public static void playUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            JLamb.runMainThreadTasks();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("the engine waited five seconds in vain", condition.getAsBoolean());
    }

    // Runs the main looper and the engine's frames for a while, for what must not happen
    public static void play(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            JLamb.runMainThreadTasks();
        }
    }
}
