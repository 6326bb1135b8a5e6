/*
 * One test writes a minidump file, walks the activity through create, start, resume and visible,
 * and waits for the first Play Games sign-in result. It checks what each bridge did at start, what
 * focus and back do, and what destroy undoes. It then prints every call the engine received.
 */
package com.fenvolia.nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.fenvolia.lamb.ShadowNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

// The start: NutsNativeActivity through its whole lifecycle, printing what the engine receives
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsEveryBridgeAndRunsTheLifecycle() throws Exception {
        File dump = new File(RuntimeEnvironment.getApplication().getFilesDir(), "engine.dmp");
        try (FileOutputStream out = new FileOutputStream(dump)) {
            // The file is written before the activity starts so that the start finds it, and the
            // check below expects it to be gone afterward.
            out.write(new byte[] {'M', 'D', 'M', 'P'});
        }

        ActivityController<NutsNativeActivity> controller = Engine.activity();
        NutsNativeActivity activity = controller.create().start().resume().visible().get();
        Engine.playUntil(() -> !ShadowNative.calls("onGPGSSignIn").isEmpty());

        assertEquals(Arrays.asList(Arrays.asList(activity.getFilesDir().getAbsolutePath())), ShadowNative.calls("setUpBreakpad"));
        assertFalse("the minidump was handed to the crash service", dump.exists());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull("billing set up, with no Play Store to talk to", activity.jbilling().iab_helper());
        // No account was added, so the single sign-in result is false.
        assertEquals(Arrays.asList(Arrays.asList(false)), ShadowNative.calls("onGPGSSignIn"));
        assertFalse(activity.jvungle().isCachedAdAvailable());

        activity.onWindowFocusChanged(true);
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());

        activity.onBackPressed();
        assertTrue("with no Chartboost view, back falls through to the activity", activity.isFinishing());

        controller.pause().stop().destroy();
        // Destroy releases the billing helper, so the helper reads null afterward.
        assertNull(activity.jbilling().iab_helper());

        // Each recorded call is a list holding the method name first, followed by its arguments.
        for (List<Object> call : ShadowNative.calls()) {
            System.out.println("engine received " + call.get(0) + Arrays.deepToString(call.subList(1, call.size()).toArray()));
        }
    }
}
