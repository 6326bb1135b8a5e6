/*
 * setup builds the GoogleApiClient from the client flags and must run before onStart,
 * beginUserInitiatedSignIn, signOut or onActivityResult, since each of them calls that client. The
 * client's connection callbacks come back into this object, and the listener then hears either
 * success or failure. The user_initiated_ flag decides whether a failed connection opens its
 * resolution screen under RC_RESOLVE. The answer to that screen returns through onActivityResult,
 * which connects again on RESULT_OK. Success or a reported failure clears the flag, so a later
 * automatic connect fails without opening a screen.
 */
package com.fenvolia.lamb.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.fenvolia.lamb.Native;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;

// Signs the player in to Google Play Games: automatically when the activity starts, or when the user asks,
// through the resolution screen that a failed connection offers.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  public interface GameHelperListener {
    void onSignInSucceeded();
    void onSignInFailed();
  }
  public static final int CLIENT_GAMES = 1;
  public static final int CLIENT_SNAPSHOT = 8;
  public static final int RC_RESOLVE = 9001;

  public GameHelper(Activity activity, int clients) {
    activity_ = activity;
    clients_ = clients;
  }
  public void enableDebugLog(boolean enabled) { debug_log_ = enabled; }
  public void setup(GameHelperListener listener) {
    listener_ = listener;
    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity_, this, this);
    // clients_ is a bit mask: CLIENT_GAMES | CLIENT_SNAPSHOT, that is 1 | 8 = 9, adds both Games
    // and Drive with its app-folder scope, while 1 alone adds only Games.
    if ((clients_ & CLIENT_GAMES) != 0) {
      builder.addApi(Games.API);
    }
    if ((clients_ & CLIENT_SNAPSHOT) != 0) {
      builder.addApi(Drive.API);
      builder.addScope(Drive.SCOPE_APPFOLDER);
    }
    api_client_ = builder.build();
  }
  public void onStart(Activity activity) {
    // The activity is replaced on each start, so a resolution screen opened later starts from the
    // current activity.
    activity_ = activity;
    debugLog("onStart: connecting");
    api_client_.connect();
  }
  public void onStop() {
    debugLog("onStop: disconnecting");
    api_client_.disconnect();
  }
  public boolean isSignedIn() { return api_client_ != null && api_client_.isConnected(); }
  public GoogleApiClient getApiClient() { return api_client_; }
  public void beginUserInitiatedSignIn() {
    debugLog("beginUserInitiatedSignIn");
    user_initiated_ = true;
    api_client_.connect();
  }
  public void signOut() {
    debugLog("signOut");
    Games.signOut(api_client_);
    api_client_.disconnect();
  }
  public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    // Results for other request codes belong to other screens and are left alone.
    if (requestCode != RC_RESOLVE) {
      return;
    }
    debugLog("onActivityResult: resolution answered " + responseCode);
    if (responseCode == Activity.RESULT_OK) {
      api_client_.connect();
    } else {
      signInFailed();
    }
  }
  @Override
  public void onConnected(Bundle connectionHint) {
    debugLog("onConnected");
    user_initiated_ = false;
    listener_.onSignInSucceeded();
  }
  @Override
  public void onConnectionSuspended(int cause) {
    debugLog("onConnectionSuspended: " + cause);
    // A suspended connection is reconnected straight away, and user_initiated_ keeps its value.
    api_client_.connect();
  }
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    debugLog("onConnectionFailed: " + result.getErrorCode());
    // An automatic connect never opens a screen. If starting the resolution throws, control falls
    // through to the failure path below, which clears the flag.
    if (user_initiated_ && result.hasResolution()) {
      try {
        result.startResolutionForResult(activity_, RC_RESOLVE);
        return;
      } catch (IntentSender.SendIntentException e) {
        debugLog("resolution failed: " + e);
      }
    }
    signInFailed();
  }
  private void signInFailed() {
    user_initiated_ = false;
    listener_.onSignInFailed();
  }
  private void debugLog(String message) {
    if (debug_log_) {
      Native.log("GameHelper: " + message);
    }
  }
  private Activity activity_;
  private int clients_;
  private boolean debug_log_ = false;
  private boolean user_initiated_ = false;
  private GameHelperListener listener_;
  private GoogleApiClient api_client_;
}
