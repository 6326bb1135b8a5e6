// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    public static class Builder {
        private String description_;
        private long played_time_millis_;
        private Bitmap cover_image_;

        public Builder fromMetadata(SnapshotMetadata metadata) {
            description_ = metadata.getDescription();
            played_time_millis_ = metadata.getPlayedTime();
            cover_image_ = metadata.getCoverImage();
            return this;
        }

        public Builder setDescription(String description) { description_ = description; return this; }
        public Builder setPlayedTimeMillis(long playedTimeMillis) { played_time_millis_ = playedTimeMillis; return this; }
        public Builder setCoverImage(Bitmap coverImage) { cover_image_ = coverImage; return this; }
        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(this); }
    }

    private final Builder change_;

    private SnapshotMetadataChange(Builder change) { change_ = change; }

    /**
     * Unset fields become null or zero here; in Play Games, a change leaves unset snapshot fields
     * as they were.
     */
    SnapshotMetadata applyTo(String uniqueName) {
        return new SnapshotMetadata(uniqueName, change_.description_, change_.played_time_millis_, change_.cover_image_);
    }
}
