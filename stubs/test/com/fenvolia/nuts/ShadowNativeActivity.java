// Stand-in for NativeActivity's loading of libnuts (not rebuilt): its onCreate would load the native library
// through a dex class loader, which Robolectric doesn't have, so only Activity.onCreate runs.
package com.fenvolia.nuts;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity real_activity_;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, real_activity_).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
