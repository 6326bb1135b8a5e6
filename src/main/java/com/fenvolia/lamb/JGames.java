/*
 * Bridges the game's native side to the Play Games services API for sign-in, leaderboards,
 * achievements and saved-game snapshots. onCreate registers the game's int and string IDs against
 * service IDs and builds the GameHelper with this object as its listener, and onStart starts the
 * helper after a delay; every other call assumes onCreate has run. Requests go out through Games.*
 * and their ResultCallbacks pass results to Native through tasks queued with
 * JLamb.addMainThreadTask, which is also where achievement_info_ and num_retries_ are written.
 * Show actions asked for while signed out are parked in post_signing_intent_ and run after sign-in
 * succeeds. Saving opens a snapshot, then commits the data held in the current_snapshot_* fields
 * only if no newer save has started meanwhile.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.fenvolia.lamb.gpgs.GameHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements GameHelperListener so GameHelper reports sign-in outcomes through onSignInSucceeded
 * and onSignInFailed.
 */
public class JGames implements GameHelper.GameHelperListener {
  /**
   * Keeps the activity used for the helper, for starting intents and for runOnUiThread;
   * game_helper_ stays null until onCreate.
   */
  public JGames(Activity a) { activity_ = a; }
  public void onCreate(Bundle savedInstanceState) {
    // Map MAPIDs to GPGS IDs...
    addLeaderboard(kLeaderboard_BestHeight,  "CgkI5uyH9PQIEAIQAQ");
    addLeaderboard(kLeaderboard_TotalHeight, "CgkI5uyH9PQIEAIQAg");
    // Achievements are keyed by the game's string names; setAchievementProgress and
    // unlockAchievement look names up here, and an unregistered name yields null.
    addAchievement("com.fenvolia.nuts.total_height_100m", "CgkI5uyH9PQIEAIQAw");
    addAchievement("com.fenvolia.nuts.total_height_1km", "CgkI5uyH9PQIEAIQBA");
    addAchievement("com.fenvolia.nuts.total_height_10km", "CgkI5uyH9PQIEAIQBQ");
    addAchievement("com.fenvolia.nuts.total_height_100km", "CgkI5uyH9PQIEAIQBg");
    addAchievement("com.fenvolia.nuts.total_height_1000km", "CgkI5uyH9PQIEAIQBw");
    addAchievement("com.fenvolia.nuts.height_250m", "CgkI5uyH9PQIEAIQCA");
    addAchievement("com.fenvolia.nuts.height_500m", "CgkI5uyH9PQIEAIQCQ");
    addAchievement("com.fenvolia.nuts.height_1000m", "CgkI5uyH9PQIEAIQCg");
    addAchievement("com.fenvolia.nuts.height_2000m", "CgkI5uyH9PQIEAIQCw");
    addAchievement("com.fenvolia.nuts.height_3000m", "CgkI5uyH9PQIEAIQDA");
    addAchievement("com.fenvolia.nuts.height_5000m", "CgkI5uyH9PQIEAIQDQ");
    addAchievement("com.fenvolia.nuts.branches_25", "CgkI5uyH9PQIEAIQDg");
    addAchievement("com.fenvolia.nuts.branches_50", "CgkI5uyH9PQIEAIQDw");
    addAchievement("com.fenvolia.nuts.branches_100", "CgkI5uyH9PQIEAIQEA");
    addAchievement("com.fenvolia.nuts.branches_250", "CgkI5uyH9PQIEAIQEQ");
    addAchievement("com.fenvolia.nuts.branches_500", "CgkI5uyH9PQIEAIQEg");
    addAchievement("com.fenvolia.nuts.branches_1000", "CgkI5uyH9PQIEAIQEw");
    addAchievement("com.fenvolia.nuts.quest", "CgkI5uyH9PQIEAIQFA");
    addAchievement("com.fenvolia.nuts.CollectCoins0", "CgkI5uyH9PQIEAIQFQ");
    addAchievement("com.fenvolia.nuts.CollectCoins1", "CgkI5uyH9PQIEAIQFg");
    addAchievement("com.fenvolia.nuts.CollectCoins2", "CgkI5uyH9PQIEAIQFw");
    addAchievement("com.fenvolia.nuts.CollectCoins3", "CgkI5uyH9PQIEAIQGA");
    addAchievement("com.fenvolia.nuts.CollectCoins4", "CgkI5uyH9PQIEAIQGQ");
    addAchievement("com.fenvolia.nuts.CollectCoins5", "CgkI5uyH9PQIEAIQGg");
    addAchievement("com.fenvolia.nuts.CollectCoins6", "CgkI5uyH9PQIEAIQGw");
    addAchievement("com.fenvolia.nuts.CollectFireballs0", "CgkI5uyH9PQIEAIQHA");
    addAchievement("com.fenvolia.nuts.CollectFireballs1", "CgkI5uyH9PQIEAIQHQ");
    addAchievement("com.fenvolia.nuts.CollectFireballs2", "CgkI5uyH9PQIEAIQHg");
    addAchievement("com.fenvolia.nuts.CollectFireballs3", "CgkI5uyH9PQIEAIQHw");
    addAchievement("com.fenvolia.nuts.Quest0", "CgkI5uyH9PQIEAIQIA");
    addAchievement("com.fenvolia.nuts.Quest1", "CgkI5uyH9PQIEAIQIQ");
    addAchievement("com.fenvolia.nuts.Quest2", "CgkI5uyH9PQIEAIQIg");
    addAchievement("com.fenvolia.nuts.NoCoins0", "CgkI5uyH9PQIEAIQIw");
    addAchievement("com.fenvolia.nuts.NoCoins1", "CgkI5uyH9PQIEAIQJA");
    addAchievement("com.fenvolia.nuts.NoCoins2", "CgkI5uyH9PQIEAIQJQ");
    addAchievement("com.fenvolia.nuts.NoCoins3", "CgkI5uyH9PQIEAIQJg");
    addAchievement("com.fenvolia.nuts.NoCoins4", "CgkI5uyH9PQIEAIQJw");
    addAchievement("com.fenvolia.nuts.NoBranch0", "CgkI5uyH9PQIEAIQKA");
    addAchievement("com.fenvolia.nuts.NoBranch1", "CgkI5uyH9PQIEAIQKQ");
    addAchievement("com.fenvolia.nuts.NoBranch2", "CgkI5uyH9PQIEAIQKg");
    addAchievement("com.fenvolia.nuts.NoBranch3", "CgkI5uyH9PQIEAIQKw");
    addAchievement("com.fenvolia.nuts.NoBranch4", "CgkI5uyH9PQIEAIQLA");
    addAchievement("com.fenvolia.nuts.NoBranch5", "CgkI5uyH9PQIEAIQLQ");
    addAchievement("com.fenvolia.nuts.Quest3", "CgkI5uyH9PQIEAIQLg");
    Native.log("Starting GPGS...");
    // Both the games and snapshot clients are requested because this class uses leaderboards,
    // achievements and Snapshots.
    game_helper_ = new GameHelper(activity_, GameHelper.CLIENT_GAMES | GameHelper.CLIENT_SNAPSHOT);
    game_helper_.enableDebugLog(true);
    // setup(this) registers this object as the listener, so sign-in results arrive at
    // onSignInSucceeded or onSignInFailed.
    game_helper_.setup(this);
  }
  public void onStart() {
    // Start the game helper on the UI thread after a short delay.
    java.util.Timer timer = new java.util.Timer();
    // Timer.schedule takes milliseconds, so the helper starts kStartDelay (500 ms) after onStart;
    // the timer thread only posts the call, and game_helper_.onStart itself runs on the UI thread.
    timer.schedule(new java.util.TimerTask() {
      public void run() {
          activity_.runOnUiThread(new Runnable() {
            public void run() {
              game_helper_.onStart(activity_);
            }
          });
      }
    }, kStartDelay);
  }
  public void onStop() {
    // onStop tolerates being called before onCreate has built the helper.
    if (game_helper_ != null) {
      game_helper_.onStop();
    }
  }
  /**
   * Requires onCreate to have run, as do the other methods that touch game_helper_.
   */
  public boolean isSignedIn() { return game_helper_.isSignedIn(); }
  /**
   * A repeated mapid or service ID overwrites that key's entry in its own map.
   */
  public void addLeaderboard(int mapid, String lb) {
    leaderboard_to_id_.put(lb, new Integer(mapid));
    id_to_leaderboard_.put(new Integer(mapid), lb);
  }
  public void addAchievement(String name, String aid) {
    achievements_.put(name, aid);
  }
  public void onSignInSucceeded() {
    Native.log("GPGS signin succeeded");
    // The work is queued with JLamb.addMainThreadTask instead of being done inside the listener
    // call.
    JLamb.addMainThreadTask(new Runnable() {
      public void run() {
        // Achievement data is requested first so achievement_info_ can be filled for later
        // progress calls; the request completes asynchronously.
        fetchAchievements();
        
        Native.onGPGSSignIn(true);
        // Runs the action parked by one of the show methods, then clears it so it runs only once.
        if (post_signing_intent_ != null) {
          post_signing_intent_.run();
          post_signing_intent_ = null;
        }
      }
    });
  }
  public void onSignInFailed() {
    Native.log("GPGS signin failed");
    // A parked show action is dropped on failure, so a later successful sign-in does not run it.
    post_signing_intent_ = null;
    JLamb.addMainThreadTask(new Runnable() {
          public void run() {
            Native.onGPGSSignIn(false);
          }
        });
  }
  public void signIn() {
    Native.log("[GPGS] Triggering manual signin");
    if (!game_helper_.isSignedIn()) {
      game_helper_.beginUserInitiatedSignIn();
    }
  }
  public void signOut() {
    Native.log("[GPGS] Triggering manual signout");
    if (game_helper_.isSignedIn()) {
      game_helper_.signOut();
    }
  }
  public void fetchAchievements() {
    if (game_helper_.isSignedIn()) {
      // Passing false lets the service answer from cached data; the reply goes to
      // fetch_achievement_result_. Nothing is requested while signed out.
      PendingResult<LoadAchievementsResult> r = Games.Achievements.load(
                                                                        game_helper_.getApiClient(), /*force reload*/false);
      r.setResultCallback(fetch_achievement_result_);
    }
  }
  /**
   * Returns null for a mapid that was never registered.
   */
  public String leaderboardID(int lbid) { return id_to_leaderboard_.get(new Integer(lbid)); }
  /**
   * Returns true for kSnapshotIntentId and GameHelper.RC_RESOLVE only; the leaderboard and
   * achievement screens are started with request code 0, so their results reach the default case
   * and return false.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = true;
    Native.log("activity result: "+requestCode);
    switch (requestCode) {
    case kSnapshotIntentId:
      // A cancelled picker or missing extras does nothing but is still reported as handled.
      if (data != null && data.getExtras() != null) {
        if (resultCode == Activity.RESULT_OK) {
          Bundle extras = data.getExtras();
          SnapshotMetadata metadata = 
            extras.getParcelable(Snapshots.EXTRA_SNAPSHOT_METADATA);
          if (metadata == null) { // the user chose to create a new saved game
            JLamb.addMainThreadTask(new Runnable() {
                public void run() { Native.forceNewSnapshotToken(); }
              });
            break;
          }
          // The chosen saved game's unique name is captured for the queued task, which opens it
          // without creating it; open_snapshot_callback_ then hands its bytes to
          // Native.loadSnapshot.
          final String sid = metadata.getUniqueName();
          JLamb.addMainThreadTask(new Runnable() {
              public void run() {
                PendingResult<OpenSnapshotResult> r = Games.Snapshots.open(game_helper_.getApiClient(), sid, /*create if missing*/false);
                r.setResultCallback(open_snapshot_callback_);
              }
            });
        }
      }
      break;
    case GameHelper.RC_RESOLVE: {
      try {
        // Resolution results, such as the sign-in flow, go back to GameHelper; any exception is
        // printed and the result still counts as handled.
        game_helper_.onActivityResult(requestCode, resultCode, data);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    } break;
    default:
      handled = false;
    }
    return handled;
  }
  public void showLeaderboards() {
    // The action is wrapped in a Runnable so it can run now or be parked until sign-in completes.
    final Runnable r = new Runnable() {
        public void run() {
          activity_.startActivityForResult(
                   Games.Leaderboards.getAllLeaderboardsIntent(game_helper_.getApiClient()), 0);
        }
      };
    if (!game_helper_.isSignedIn()) {
      Native.log("GPGS: Auto-signing in user");
      // Only one action can be parked; a second show call while signed out replaces the first.
      post_signing_intent_ = r;
      activity_.runOnUiThread(new Runnable() {
          public void run() { game_helper_.beginUserInitiatedSignIn(); }
        });
    } else {
      // When signed in, r runs directly on the calling thread, whereas sign-in is always posted
      // with runOnUiThread.
      r.run();
    }
  }
  public void showLeaderboard(final int lbid) {
    final Runnable r = new Runnable() {
        public void run() {
          // The service ID is resolved when the action runs, which may be after sign-in.
          String lid = leaderboardID(lbid);
          activity_.startActivityForResult(
              Games.Leaderboards.getLeaderboardIntent(game_helper_.getApiClient(), lid), 0);
        }
      };
    if (!game_helper_.isSignedIn()) {
      Native.log("GPGS: Auto-signing in user");
      post_signing_intent_ = r;
      activity_.runOnUiThread(new Runnable() {
          public void run() { game_helper_.beginUserInitiatedSignIn(); }
        });
    } else {
      r.run();
    }
  }
  /**
   * Same run-or-park-and-sign-in pattern as showLeaderboards, for the achievements screen.
   */
  public void showAchievements() {
    final Runnable r = new Runnable() {
        public void run() {
          activity_.startActivityForResult(
              Games.Achievements.getAchievementsIntent(game_helper_.getApiClient()), 0);
        }
      };
    if (!game_helper_.isSignedIn()) {
      Native.log("GPGS: Auto-signing in user");
      post_signing_intent_ = r;
      activity_.runOnUiThread(new Runnable() {
          public void run() { game_helper_.beginUserInitiatedSignIn(); }
        });
    } else {
      r.run();
    }
  }
  /**
   * height is submitted as the raw score for the leaderboard mapped from lbid; while signed out
   * the score is dropped, not queued.
   */
  public void reportScore(int lbid, int height) {
    if (game_helper_.isSignedIn()) {
      String lid = leaderboardID(lbid);
      Games.Leaderboards.submitScore(game_helper_.getApiClient(),
                                     lid,
                                     height);
    }
  }
  public void fetchFriendScores(int lbid) {
    if (game_helper_.isSignedIn()) {
      String lid = leaderboardID(lbid);
      // Requests at most 10 all-time scores from the player's social collection, allowing cached
      // data; scores_listener_ handles the reply.
      PendingResult<LoadScoresResult> r = Games.Leaderboards.loadTopScores(
          game_helper_.getApiClient(), lid, LeaderboardVariant.TIME_SPAN_ALL_TIME,
          LeaderboardVariant.COLLECTION_SOCIAL, 10, /*force reload*/false);
      r.setResultCallback(scores_listener_);
    }
  }
  /**
   * p is a completion fraction; nothing happens while signed out or before achievement_info_ has
   * been loaded.
   */
  public void setAchievementProgress(String name, float p) {
    if (game_helper_.isSignedIn() && achievement_info_ != null) {
      // p at or above 1 is handed to unlockAchievement instead of being turned into steps.
      if (p >= 1.0f) {
        unlockAchievement(name);
        return;
      }
      String aid = achievements_.get(name);
      if (aid != null) {
        Achievement a = achievement_info_.get(aid);
        if (a != null) {
          int nsteps = a.getTotalSteps();
          int cursteps = a.getCurrentSteps();
          // The cast truncates: with 10 total steps and p = 0.45, newsteps is 4, and it is sent
          // only when above the current count, so with 4 steps already done nothing is sent and
          // progress never moves back.
          int newsteps = (int)(nsteps*p);
          if (newsteps > cursteps)
            Games.Achievements.setSteps(game_helper_.getApiClient(),
                                        aid, newsteps);
        }
      }
    }
  }
  public void unlockAchievement(String name) {
    if (game_helper_.isSignedIn()) {
      String aid = achievements_.get(name);
      // Without cached info for aid (not loaded yet or unknown) a plain unlock is sent; a cached
      // incremental achievement is filled to its total steps instead, and any other type is
      // unlocked.
      Achievement a = achievement_info_ != null ? achievement_info_.get(aid) : null;
      if (a == null) {
        Games.Achievements.unlock(game_helper_.getApiClient(), aid);
      } else if (a.getType() == Achievement.TYPE_INCREMENTAL) {
        // Set progress to max
        int nsteps = a.getTotalSteps();
        Games.Achievements.setSteps(game_helper_.getApiClient(), aid, nsteps);
      } else {
        Games.Achievements.unlock(game_helper_.getApiClient(), aid);
      }
    }
  }
  public void showSnapshotIntent() {
    final Runnable r = new Runnable() {
      public void run() {
        // The picker allows creating and deleting saved games, and its result returns to
        // handleActivityResult under kSnapshotIntentId.
        Intent snapshot_intent = Games.Snapshots.getSelectSnapshotIntent(
            game_helper_.getApiClient(), "Nuts! Saved Games",/*allow create*/true, /*allow delete*/true, /*max snapshots*/-1);
        activity_.startActivityForResult(snapshot_intent, kSnapshotIntentId);
      }
    };
    if (!game_helper_.isSignedIn()) {
      Native.log("GPGS: Auto-signing in user");
      post_signing_intent_ = r;
      activity_.runOnUiThread(new Runnable() {
          public void run() { game_helper_.beginUserInitiatedSignIn(); }
        });
      return;
    } else {
      r.run();
    }
  }
  /**
   * sid is the snapshot's unique name; data, playtime and progress go into fields because the open
   * finishes asynchronously and commitSnapshot reads them then.
   */
  public void saveSnapshot(String sid, byte[] data, float playtime, int progress) {
    if (!game_helper_.isSignedIn())
      return;
    Native.log("Saving snapshot "+sid);
    current_snapshot_data_ = data;
    current_snapshot_playtime_ = playtime;
    current_snapshot_progress_ = progress;
    current_snapshot_token_ = sid;
    // The counter marks this save: with saves 1 and 2 issued back to back, the first callback sees
    // counter 2, not 1, and skips, while the second commits.
    ++current_snapshot_counter_;
    final int counter = current_snapshot_counter_;
    ResultCallback<OpenSnapshotResult> save_snapshots_callback_ = 
      new ResultCallback<Snapshots.OpenSnapshotResult>() {
        @Override
        public void onResult(OpenSnapshotResult result) {
          if (!result.getStatus().isSuccess()) {
            Native.log("Failed to open snapshot, not saving");
            Native.log("  status = "+result.getStatus());
            // On a conflict the queued task asks Native for a new snapshot token, at most 5 times
            // until a successful open resets num_retries_; this callback does not reopen the
            // snapshot itself, and other failures are only logged.
            if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
              JLamb.addMainThreadTask(new Runnable() {
                  public void run() {
                    if (num_retries_ < 5) {
                      Native.log("  Generating new Snapshot token and trying again");
                      Native.forceNewSnapshotToken();
                      ++num_retries_;
                    }
                  }
                });
            }
          } else {
            final Snapshot snapshot = result.getSnapshot();
            final SnapshotMetadata metadata = snapshot.getMetadata();
            JLamb.addMainThreadTask(new Runnable() {
                public void run() {
                  // A successful open ends any conflict retry run.
                  num_retries_ = 0;
                  final String sid = metadata.getUniqueName();
                  if (current_snapshot_counter_ != counter) {
                    Native.log("Another save queued while trying to commit snapshot, skipping.\n");
                  } else if (sid.equals(current_snapshot_token_)) {
                    commitSnapshot(snapshot);
                  }
                }
              });
          }
        }
      };
    // Creating when missing lets a fresh sid from newSnapshotID start a new saved game.
    PendingResult<OpenSnapshotResult> r = Games.Snapshots.open(
        game_helper_.getApiClient(), sid, /*create if missing*/true);
    r.setResultCallback(save_snapshots_callback_);
  }
  /**
   * Takes an open snapshot; commitAndClose writes the bytes and metadata and closes it.
   */
  private void commitSnapshot(Snapshot snapshot) {
    if (!game_helper_.isSignedIn())
      return;
    Native.log("Commiting snapshot");
    snapshot.writeBytes(current_snapshot_data_);
    SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
    // Starting from the current metadata keeps every field not set below.
    builder.fromMetadata(snapshot.getMetadata());
    // A progress of 40 gives the description Unlock progress: 40%.
    builder.setDescription("Unlock progress: "+current_snapshot_progress_+"%");
    // The float is truncated, so 1234.9 becomes 1234 ms.
    builder.setPlayedTimeMillis((long)current_snapshot_playtime_);
    // The cover is the latest image from takeSnapshot, reused by each later commit until replaced.
    if (snapshot_screenshot_ != null)
      builder.setCoverImage(snapshot_screenshot_);
    else
      Native.log("  No Screenshot!");
    SnapshotMetadataChange metadata = builder.build();
    Games.Snapshots.commitAndClose(game_helper_.getApiClient(), snapshot, metadata);
  }
  public void takeSnapshot(int[] pixels, int width, int height) {
    // pixels holds ARGB colours row by row, width per row, and must contain at least width*height
    // entries for createBitmap.
    snapshot_screenshot_ = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }
  public String newSnapshotID() {
    // A random UUID with its four hyphens removed, leaving 32 hex characters.
    return java.util.UUID.randomUUID().toString().replace("-","");
  }
  private GameHelper game_helper_;
  private Activity activity_;
  /**
   * The single pending show action: set while signed out, run and cleared on sign-in success,
   * cleared on failure.
   */
  private Runnable post_signing_intent_ = null;
  private Map<String, Integer> leaderboard_to_id_ = new HashMap<String, Integer>();
  private Map<Integer, String> id_to_leaderboard_ = new HashMap<Integer, String>();
  private Map<String, String> achievements_ = new HashMap<String, String>();
  /**
   * Maps service achievement ID to the loaded Achievement; null until the first successful fetch,
   * which setAchievementProgress requires.
   */
  private Map<String, Achievement> achievement_info_ = null;
  ResultCallback<Achievements.LoadAchievementsResult> fetch_achievement_result_ =
    new ResultCallback<Achievements.LoadAchievementsResult>() {
      @Override
      public void onResult(Achievements.LoadAchievementsResult result) {
        if (!result.getStatus().isSuccess()) {
          Native.log("Failed to fetch achievements");
          Native.log("  status = "+result.getStatus());
        } else {
          // The buffer is captured for the queued task, which builds a new map and swaps it in
          // whole rather than editing the old one.
          final AchievementBuffer achievements = result.getAchievements();
          JLamb.addMainThreadTask(new Runnable() {
              public void run() {
                achievement_info_ = new HashMap<String, Achievement>();
                for (final Achievement a : achievements) {
                  achievement_info_.put(a.getAchievementId(), a);
                }
              }
            });
        }
      }
    };
  ResultCallback<LoadScoresResult> scores_listener_ = new ResultCallback<LoadScoresResult>() {
      @Override
      public void onResult(LoadScoresResult result) {
        if (result.getStatus().isSuccess()) {
          Leaderboard lb = result.getLeaderboard();
          final LeaderboardScoreBuffer scores = result.getScores();
          // Maps the returned leaderboard back to the game's mapid through leaderboard_to_id_.
          final int lbid = leaderboard_to_id_.get(lb.getLeaderboardId());
          final String current_id = Games.Players.getCurrentPlayerId(game_helper_.getApiClient());
          JLamb.addMainThreadTask(new Runnable() {
              public void run() {
                int scores_count = scores.getCount();
                for (int i = 0; i < scores_count; ++i) {
                  LeaderboardScore score = scores.get(i);
                  Player player = score.getScoreHolder();
                  // The signed-in player's own entry is skipped.
                  if (player.getPlayerId().equals(current_id))
                    continue;
                  String pid = player.getPlayerId();
                  String name = player.getDisplayName();
                  // The raw score is a long, cast to int.
                  int pscore = (int)score.getRawScore();
                  Native.addFriendScore(lbid, pid, name, pscore);
                }
                // After the entries a final call with lbid -1, empty strings and score -1 is made,
                // even when no entries were sent.
                Native.addFriendScore(-1, "", "",-1);
              }
            });
        }
      }
    };
  /**
   * State of the latest saveSnapshot call, read later by its callback and by commitSnapshot.
   */
  private String current_snapshot_token_ = null;
  private byte[] current_snapshot_data_ = null;
  private float current_snapshot_playtime_ = 0;
  private int current_snapshot_progress_ = 0;
  /**
   * Conflict retries since the last successful open, capped at 5.
   */
  private int num_retries_ = 0;
  private int current_snapshot_counter_ = 0;
  private Bitmap snapshot_screenshot_ = null;
  ResultCallback<OpenSnapshotResult> open_snapshot_callback_ =
  new ResultCallback<Snapshots.OpenSnapshotResult>() {
    @Override
    public void onResult(OpenSnapshotResult result) {
      if (!result.getStatus().isSuccess()) {
        Native.log("Failed to open snapshot for loading");
        Native.log("  status = "+result.getStatus());
      } else {
        final Snapshot snapshot = result.getSnapshot();
        JLamb.addMainThreadTask(new Runnable() {
            public void run() {
              // readFully pulls the whole saved payload, which goes to Native.loadSnapshot.
              Native.loadSnapshot(snapshot.readFully());
            }
          });
      }
    }
  };
  /**
   * Delay in milliseconds before GameHelper.onStart is run.
   */
  public static final int kStartDelay = 500;
  /**
   * mapids the game passes to reportScore, showLeaderboard and fetchFriendScores.
   */
  public static final int kLeaderboard_BestHeight  = 0;
  public static final int kLeaderboard_TotalHeight = 1;
  /**
   * Request code for the saved-game picker, matched in handleActivityResult.
   */
  public static final int kSnapshotIntentId = 9003;
}
