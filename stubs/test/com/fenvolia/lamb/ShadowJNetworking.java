// Stand-in for libnuts's HTTP callbacks (not rebuilt): records what the engine is handed.
package com.fenvolia.lamb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNetworking.class)
public class ShadowJNetworking {
    @Implementation
    public static void HTTPRequestResult(int rid, String error, byte[] response) {
        ShadowNative.record("HTTPRequestResult", rid, error, response);
    }

    @Implementation
    public static void HTTPRequestTest() {
        ShadowNative.record("HTTPRequestTest");
    }
}
