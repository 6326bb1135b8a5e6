// Stand-in for HockeyApp's native crash upload (not in HockeySDK 3.0.0; a crash service: not rebuilt).
// Each minidump that breakpad left in Constants.FILES_PATH is handed to the crash service, which this stand-in
// stands for by logging the file's name and size with the app id, and is then deleted.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

import java.io.File;

public class NativeCrashManager {
    public static void handleDumpFiles(Activity activity, String appId) {
        File[] dumps = new File(Constants.FILES_PATH).listFiles();
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            if (dump.getName().endsWith(".dmp")) {
                Log.i(Constants.TAG, "Crash report for " + appId + ": " + dump.getName() + " (" + dump.length() + " bytes)");
                dump.delete();
            }
        }
    }
}
