// Stand-in for Google Play services (sign-in and game server: not rebuilt), in memory; see README.
package com.google.android.gms.common.api;

// Names an API that a GoogleApiClient is built for
public final class Api {
}
