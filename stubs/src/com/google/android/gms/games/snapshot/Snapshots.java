// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Saved games by unique name, in the Drive app folder that the player must grant; one that is open and not yet committed can't be opened again (a conflict)
public class Snapshots {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";

    public static class OpenSnapshotResult implements Result {
        private final Status status_;
        private final Snapshot snapshot_;

        OpenSnapshotResult(Status status, Snapshot snapshot) { status_ = status; snapshot_ = snapshot; }
        public Status getStatus() { return status_; }
        public Snapshot getSnapshot() { return snapshot_; }
    }

    public static class CommitSnapshotResult implements Result {
        public Status getStatus() { return new Status(0); }
    }

    private final Map<String, Snapshot> stored_ = new HashMap<String, Snapshot>();
    private final Set<String> open_ = new HashSet<String>();

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String uniqueName, boolean createIfNotFound) {
        Snapshot stored = stored_.get(uniqueName);
        if (!client.isGranted(Drive.SCOPE_APPFOLDER)) {
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), null));
        }
        if (open_.contains(uniqueName)) {
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT), null));
        }
        if (stored == null && !createIfNotFound) {
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND), null));
        }
        if (stored == null) {
            stored = new Snapshot(new SnapshotMetadata(uniqueName, "", 0, null), new byte[0]);
        }
        open_.add(uniqueName);
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(0), new Snapshot(stored.getMetadata(), stored.readFully())));
    }

    /**
     * Commits without consulting the client or its grant and always answers success, while the
     * real call needs a connected client.
     */
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        stored_.put(name, new Snapshot(change.applyTo(name), snapshot.readFully()));
        open_.remove(name);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
    }

    /**
     * Only the title goes into the intent; the add button, delete option and maximum count are
     * ignored, though the real select screen honours them.
     */
    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("com.google.android.gms.games.TITLE", title);
    }

    // What the select screen answers for a committed snapshot; null for one never committed
    public synchronized SnapshotMetadata getCommittedMetadata(String uniqueName) {
        return stored_.containsKey(uniqueName) ? stored_.get(uniqueName).getMetadata() : null;
    }
}
