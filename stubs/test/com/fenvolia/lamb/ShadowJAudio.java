// Stand-in for libnuts's sound loop (not rebuilt): soundThreadMain writes the buffer to the track and returns,
// as the engine's mixer does at the end of its loop; the call is recorded with the engine's other calls.
package com.fenvolia.lamb;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JAudio.class)
public class ShadowJAudio {
    /**
     * JAudio's static initializer never runs in tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static void soundThreadMain(AudioTrack track, short[] buffer) {
        track.write(buffer, 0, buffer.length);
        ShadowNative.record("soundThreadMain", track, buffer);
    }
}
