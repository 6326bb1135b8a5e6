// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.common.api;

// An OAuth scope that the player grants when a GoogleApiClient that asks for it connects
public final class Scope {
    /**
     * This stub lacks equals, so only the same instance matches, unlike Play services' Scope,
     * which compares URIs.
     */
    private final String uri_;

    public Scope(String uri) { uri_ = uri; }
}
