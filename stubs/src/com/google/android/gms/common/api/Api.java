// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.common.api;

// Names an API that a GoogleApiClient is built for
public final class Api {
}
