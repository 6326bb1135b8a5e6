// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {
    LeaderboardScoreBuffer(List<LeaderboardScore> scores) { super(scores); }
    public int getCount() { return size(); }
}
