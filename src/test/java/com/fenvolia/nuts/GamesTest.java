/*
 * start can add a Google account to the device, builds the activity, and waits for an automatic
 * sign-in result that matches whether an account was added. nextScreen reads back each screen the
 * bridge opened and checks its request code: 9001 for the sign-in resolution, 9003 for choosing a
 * saved game, and 0 for the views. The tests drive sign-in, leaderboards, achievements and saved
 * games, then check the engine calls and the Games objects those actions change.
 */
package com.fenvolia.nuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.fenvolia.lamb.JGames;
import com.fenvolia.lamb.ShadowNative;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

// Play Games against its stand-in; the player is the device's Google account
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private NutsNativeActivity activity_;

    private JGames start(boolean withAccount) throws Exception {
        if (withAccount) {
            addAccount();
        }
        activity_ = Engine.activity().setup().get();
        // The wait ends on a result of true when an account was added and false when none was.
        Engine.playUntil(() -> ShadowNative.calls("onGPGSSignIn").contains(Arrays.asList(withAccount)));
        return activity_.jgames();
    }

    private static void addAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("squirrel@example.com", "com.google"));
    }

    private Intent nextScreen(int requestCode) {
        // getNextStartedActivityForResult removes the screen it returns, so successive calls check
        // the started screens in order.
        ShadowActivity.IntentForResult started = shadowOf(activity_).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void signsInThroughTheAccountPickerAndOut() throws Exception {
        JGames games = start(false);
        games.signIn();
        Engine.play(100);
        // Without an account the automatic sign-in failed, so a user sign-in opens the resolution
        // screen under 9001, GameHelper's RC_RESOLVE.
        nextScreen(9001);

        addAccount();
        // Adding the account and then answering RESULT_OK makes GameHelper connect again, this
        // time successfully.
        activity_.onActivityResult(9001, Activity.RESULT_OK, null);
        Engine.playUntil(() -> ShadowNative.calls("onGPGSSignIn").contains(Arrays.asList(true)));
        games.signOut();
        assertFalse(games.isSignedIn());
    }

    @Test
    public void leaderboardsShowAndSendFriendScores() throws Exception {
        JGames games = start(true);
        games.signOut();
        games.showLeaderboards();
        // The screen starts later, so the test waits until one has been started before reading it.
        Engine.playUntil(() -> shadowOf(activity_).peekNextStartedActivityForResult() != null);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen(0).getAction());
        games.showLeaderboard(JGames.kLeaderboard_TotalHeight);
        assertEquals("CgkI5uyH9PQIEAIQAg", nextScreen(0).getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        games.reportScore(JGames.kLeaderboard_BestHeight, 120);
        // The rival's score is added to the same board the player reported 120 to, directly
        // through the Games objects.
        Games.Leaderboards.addScore("CgkI5uyH9PQIEAIQAQ", new Player("rival", "Rival"), 300);
        games.fetchFriendScores(JGames.kLeaderboard_BestHeight);
        Engine.playUntil(() -> ShadowNative.calls("addFriendScore").size() == 2);
        // Each friend arrives as one addFriendScore call, and the list ends with a call carrying
        // -1, two empty strings and -1.
        assertEquals(Arrays.asList(Arrays.asList(0, "rival", "Rival", 300), Arrays.asList(-1, "", "", -1)), ShadowNative.calls("addFriendScore"));
    }

    @Test
    public void achievementsProgressAndUnlock() throws Exception {
        Games.Achievements.define("CgkI5uyH9PQIEAIQAw", Achievement.TYPE_INCREMENTAL, 100);
        Games.Achievements.define("CgkI5uyH9PQIEAIQFA", Achievement.TYPE_STANDARD, 0);
        Achievement height = Games.Achievements.get("CgkI5uyH9PQIEAIQAw");
        JGames games = start(true);
        // The progress call repeats on each check until half of the 100 steps shows as 50 current
        // steps.
        Engine.playUntil(() -> {
            games.setAchievementProgress("com.fenvolia.nuts.total_height_100m", 0.5f);
            return height.getCurrentSteps() == 50;
        });
        assertEquals(Achievement.STATE_REVEALED, height.getState());
        // Half progress only revealed the achievement. Full progress unlocks it, and
        // unlockAchievement unlocks the standard one.
        games.setAchievementProgress("com.fenvolia.nuts.total_height_100m", 1f);
        games.unlockAchievement("com.fenvolia.nuts.quest");
        assertEquals(Achievement.STATE_UNLOCKED, height.getState());
        assertEquals(Achievement.STATE_UNLOCKED, Games.Achievements.get("CgkI5uyH9PQIEAIQFA").getState());

        games.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextScreen(0).getAction());
    }

    @Test
    public void savedGamesCommitLoadAndMeetConflicts() throws Exception {
        JGames games = start(true);
        byte[] progress = {1, 2, 3};
        String sid = games.newSnapshotID();
        // takeSnapshot takes four pixel values at 2 by 2, and the save below uses them as its
        // cover, 2 pixels wide.
        games.takeSnapshot(new int[] {0, 0, 0, 0}, 2, 2);
        games.saveSnapshot(sid, progress, 5000f, 42);
        Engine.playUntil(() -> Games.Snapshots.getCommittedMetadata(sid) != null);
        SnapshotMetadata saved = Games.Snapshots.getCommittedMetadata(sid);
        // The last saveSnapshot argument, 42, shows in the description as a percentage.
        assertEquals("Unlock progress: 42%", saved.getDescription());
        assertEquals(2, saved.getCoverImage().getWidth());

        games.showSnapshotIntent();
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", nextScreen(9003).getAction());
        // Answering 9003 with the saved metadata loads that snapshot and hands its bytes to the
        // engine.
        activity_.onActivityResult(9003, Activity.RESULT_OK, new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, saved));
        Engine.playUntil(() -> !ShadowNative.calls("loadSnapshot").isEmpty());
        assertArrayEquals(progress, (byte[]) ShadowNative.calls("loadSnapshot").get(0).get(0));

        // The loaded snapshot is still open: saving it again meets a conflict
        games.saveSnapshot(sid, progress, 6000f, 43);
        Engine.playUntil(() -> !ShadowNative.calls("forceNewSnapshotToken").isEmpty());

        // Choosing to create a new saved game starts a new token
        activity_.onActivityResult(9003, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        // The count goes from 1 to 2: one call came from the conflict and one from this choice.
        Engine.playUntil(() -> ShadowNative.calls("forceNewSnapshotToken").size() == 2);
    }
}
