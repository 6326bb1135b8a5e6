// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public String getCurrentPlayerId(GoogleApiClient client) { return client.getPlayer().getPlayerId(); }
}
