// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Api API = new Api();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Snapshots Snapshots = new Snapshots();
    public static final Players Players = new Players();

    /**
     * Disconnects the client at once and answers success without contacting any service.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        client.disconnect();
        return new PendingResult<Status>(new Status(0));
    }
}
