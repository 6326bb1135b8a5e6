// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

// Saved games live in Drive's app folder
public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");
}
