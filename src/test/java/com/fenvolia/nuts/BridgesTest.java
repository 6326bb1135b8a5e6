/*
 * Each test builds one set-up activity and calls a bridge the way the engine does: the sound
 * thread, preferences, or HTTP requests answered by a local server. Results come back as
 * ShadowNative calls. The tests wait for them with Engine.playUntil because the work runs on other
 * threads.
 */
package com.fenvolia.nuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.fenvolia.lamb.JPreferences;
import com.fenvolia.lamb.ShadowNative;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Sound, preferences and HTTP, as the engine calls them
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private final NutsNativeActivity activity_ = Engine.activity().setup().get();

    @Test
    public void soundThreadPlaysIntoAStereo16BitTrackAt22050Hz() throws Exception {
        activity_.jaudio().startSoundThread();
        Engine.playUntil(() -> !ShadowNative.calls("soundThreadMain").isEmpty());
        // Waiting for the thread to end lets the test check that it released its track.
        activity_.jaudio().waitForSoundThread();

        // The first argument of the first soundThreadMain call is the track the thread played
        // into.
        AudioTrack track = (AudioTrack) ShadowNative.calls("soundThreadMain").get(0).get(0);
        assertEquals(22050, track.getSampleRate());
        assertEquals(2, track.getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, track.getAudioFormat());
        assertEquals("the thread released its track", AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void preferencesKeepWhatIsSetAndAdded() {
        JPreferences preferences = activity_.jpreferences();
        preferences.setInt("height", 3);
        // addInt adds to the stored value, so 3 plus 4 gives 7, just as addFloat turns 1.5 plus 2
        // into 3.5.
        preferences.addInt("height", 4);
        preferences.setFloat("time", 1.5f);
        preferences.addFloat("time", 2f);
        preferences.setBool("sound", true);
        preferences.setString("player", "nuts");

        assertEquals(7, preferences.getInt("height", 0));
        assertEquals(3.5f, preferences.getFloat("time", 0), 0);
        assertTrue(preferences.getBool("sound", false));
        assertEquals("nuts", preferences.getString("player", null));
        // A key that was never set gives back the default passed in.
        assertEquals(-1, preferences.getInt("never set", -1));
    }

    @Test
    public void httpRequestsAnswerTheEngineOnItsThread() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/scores", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The server answers with the name of the request method, so the body shows whether
            // the bridge sent GET or POST.
            byte[] body = exchange.getRequestMethod().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            activity_.jnetworking().HTTPRequest(url + "/scores", 1);
            activity_.jnetworking().HTTPRequestPOST(url + "/scores", 2, "height=42");
            // The server has no context for this path, so request 3 gets an error result.
            activity_.jnetworking().HTTPRequest(url + "/missing", 3);
            Engine.playUntil(() -> ShadowNative.calls("HTTPRequestResult").size() == 3);
        } finally {
            server.stop(0);
        }

        for (List<Object> result : ShadowNative.calls("HTTPRequestResult")) {
            // Each result carries the request id first. Id 3 carries an error message starting
            // with "File not found: ", and the others carry a null error and the response body as
            // bytes.
            if (result.get(0).equals(3)) {
                assertTrue((String) result.get(1), ((String) result.get(1)).startsWith("File not found: "));
            } else {
                assertEquals(null, result.get(1));
                assertArrayEquals((result.get(0).equals(1) ? "GET" : "POST").getBytes(), (byte[]) result.get(2));
            }
        }
        assertTrue(posted.contains("height=42"));
    }
}
