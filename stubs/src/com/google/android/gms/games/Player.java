// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games;

public class Player {
    private final String player_id_;
    private final String display_name_;

    public Player(String playerId, String displayName) { player_id_ = playerId; display_name_ = displayName; }
    public String getPlayerId() { return player_id_; }
    public String getDisplayName() { return display_name_; }
}
