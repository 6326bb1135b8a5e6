// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player score_holder_;
    private final long raw_score_;

    LeaderboardScore(Player scoreHolder, long rawScore) { score_holder_ = scoreHolder; raw_score_ = rawScore; }
    public Player getScoreHolder() { return score_holder_; }
    public long getRawScore() { return raw_score_; }
}
