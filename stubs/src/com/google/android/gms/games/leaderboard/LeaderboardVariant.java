// Stand-in for Google Play services (sign-in and game server: not rebuilt), in memory; see README.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_SOCIAL = 1;
}
