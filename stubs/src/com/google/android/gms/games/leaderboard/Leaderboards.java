// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Each player's best score on each leaderboard
public class Leaderboards {
    public static class LoadScoresResult implements Result {
        private final Leaderboard leaderboard_;
        private final LeaderboardScoreBuffer scores_;

        LoadScoresResult(Leaderboard leaderboard, LeaderboardScoreBuffer scores) { leaderboard_ = leaderboard; scores_ = scores; }
        public Status getStatus() { return new Status(0); }
        public Leaderboard getLeaderboard() { return leaderboard_; }
        public LeaderboardScoreBuffer getScores() { return scores_; }
    }

    private final Map<String, Map<String, LeaderboardScore>> best_scores_ = new HashMap<String, Map<String, LeaderboardScore>>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        addScore(leaderboardId, client.getPlayer(), score);
    }

    // Also a test's own call, for other players' scores
    public synchronized void addScore(String leaderboardId, Player player, long score) {
        if (!best_scores_.containsKey(leaderboardId)) {
            best_scores_.put(leaderboardId, new LinkedHashMap<String, LeaderboardScore>());
        }
        Map<String, LeaderboardScore> scores = best_scores_.get(leaderboardId);
        LeaderboardScore best = scores.get(player.getPlayerId());
        // A higher score always counts as better here, unlike Play Games, where each leaderboard's
        // settings decide whether a lower score is better.
        if (best == null || best.getRawScore() < score) {
            scores.put(player.getPlayerId(), new LeaderboardScore(player, score));
        }
    }

    /**
     * span, leaderboardCollection and forceReload are ignored in this stub, while Play Games
     * filters scores by time span and by public or social collection.
     */
    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> top = new ArrayList<LeaderboardScore>();
        if (best_scores_.containsKey(leaderboardId)) {
            top.addAll(best_scores_.get(leaderboardId).values());
        }
        Collections.sort(top, new Comparator<LeaderboardScore>() {
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        top = top.subList(0, Math.min(maxResults, top.size()));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(top)));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }
}
