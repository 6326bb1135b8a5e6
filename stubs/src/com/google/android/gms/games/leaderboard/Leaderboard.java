// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.leaderboard;

public class Leaderboard {
    private final String leaderboard_id_;

    Leaderboard(String leaderboardId) { leaderboard_id_ = leaderboardId; }
    public String getLeaderboardId() { return leaderboard_id_; }
}
