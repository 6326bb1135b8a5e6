// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

// Travels in EXTRA_SNAPSHOT_METADATA, so it is Parcelable
public class SnapshotMetadata implements Parcelable {
    private final String unique_name_;
    private final String description_;
    private final long played_time_;
    private final Bitmap cover_image_;

    SnapshotMetadata(String uniqueName, String description, long playedTime, Bitmap coverImage) {
        unique_name_ = uniqueName;
        description_ = description;
        played_time_ = playedTime;
        cover_image_ = coverImage;
    }

    public String getUniqueName() { return unique_name_; }
    public String getDescription() { return description_; }
    public long getPlayedTime() { return played_time_; }
    public Bitmap getCoverImage() { return cover_image_; }
    public int describeContents() { return 0; }

    /**
     * Only four values cross the parcel, where the real metadata also carries others, such as its
     * owner and last-change time.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(unique_name_);
        out.writeString(description_);
        out.writeLong(played_time_);
        out.writeParcelable(cover_image_, flags);
    }

    public static final Parcelable.Creator<SnapshotMetadata> CREATOR = new Parcelable.Creator<SnapshotMetadata>() {
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readString(), in.readLong(), in.<Bitmap>readParcelable(Bitmap.class.getClassLoader()));
        }

        public SnapshotMetadata[] newArray(int size) { return new SnapshotMetadata[size]; }
    };
}
