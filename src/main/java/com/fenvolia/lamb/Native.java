/*
 * Declares the functions that the native library "nuts" exports to Java, covering logging, ad and
 * sign-in events, crash reporting setup, saved-game snapshots, dialogs, friend scores and in-app
 * purchases. A static initializer loads the library when the class is first used, so it is loaded
 * before any of these methods is called.
 */
package com.fenvolia.lamb;

public class Native 
{
	static
	{
        // Resolves to libnuts.so. If it is missing, class initialization fails with
        // UnsatisfiedLinkError and no method here can be called.
        System.loadLibrary("nuts");
	}

    public static native void log(String msg);
    public static native void nativexAdStatusChanged();
	public static native void nativexAdDismissedFreeCoins();
	public static native void nativexAdDismissedSaveMe();
	public static native void nativexRedeemFreeCoins();
	public static native void nativexRedeemSaveMe();
	
	public static native void onAdStart();
	public static native void onAdEnd();
	public static native void onCachedAdAvailable();
	public static native void onAdUnavailable(String reason, String placement);
	public static native void onVideoView(boolean playbackCompleted, String placement);
	public static native void onGPGSSignIn(boolean success);
	
	/**
	 * NutsNativeActivity calls this from onCreate with the crash-report directory.
	 */
	public static native void setUpBreakpad(String crash_dir);
	/**
	 * This is the only call here that returns a value to Java.
	 */
	public static native String getSnapshotToken();
	public static native void forceNewSnapshotToken();
    public static native void loadSnapshot(byte[] snapshot);
    public static native void alertDialogResult(int dialog_id, int index);
    public static native void addFriendScore(int score, String key, String name, int rank);
    public static native void IAPMetadataUpdate(String itemId, String title, String description, String price);
    public static native void IAPRestore(String itemId);
    public static native void IAPResult(String itemId, boolean success);	
}
