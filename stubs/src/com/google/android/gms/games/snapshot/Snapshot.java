// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.snapshot;

// An open saved game: its metadata and contents, stored when it is committed
public class Snapshot {
    private final SnapshotMetadata metadata_;
    private byte[] contents_;

    Snapshot(SnapshotMetadata metadata, byte[] contents) { metadata_ = metadata; contents_ = contents; }
    public SnapshotMetadata getMetadata() { return metadata_; }
    public byte[] readFully() { return contents_.clone(); }

    public boolean writeBytes(byte[] content) {
        contents_ = content.clone();
        return true;
    }
}
