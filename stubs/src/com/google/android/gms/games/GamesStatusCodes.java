// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
}
