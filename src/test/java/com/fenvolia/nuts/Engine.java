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
    /**
     * Static, so the spacing between starts holds across tests in the same JVM.
     */
    private static long last_start_ = 0;

    public static ActivityController<NutsNativeActivity> activity() {
        // What an earlier activity started late (JGames starts Play Games 500 ms after onStart) lands before this one
        play(last_start_ + 600 - System.currentTimeMillis());
        last_start_ = System.currentTimeMillis();
        // Cleared after the wait, so calls from the earlier activity don't count for this one.
        ShadowNative.reset();
        // The app comes from the Play Store, so HockeyApp's UpdateManager makes no update check
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.fenvolia.nuts", "com.android.vending");
        return Robolectric.buildActivity(NutsNativeActivity.class);
    }

    // Runs the main looper and the engine's frames until the condition holds, for up to five seconds
    public static void playUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            play(10);
        }
        // Checked once more after the deadline, so a late success still passes.
        assertTrue("the engine waited five seconds in vain", condition.getAsBoolean());
    }

    // Runs the main looper and the engine's frames for a while
    public static void play(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            JLamb.runMainThreadTasks();
            try {
                // Gives background threads time to run between passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
