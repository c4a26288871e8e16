package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the device's media store. Handed to the player as a parcelable list extra and
 * kept as the saved playlist through Gson, so the field names are the stored keys.
 */
public class VideoItem implements Parcelable {
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public String id;
    public String title;
    public String displayName;
    public String size;
    public String duration;
    public String path;
    public String dateAdded;

    public VideoItem(String id, String title, String displayName, String size, String duration, String path, String dateAdded) {
        this.id = id;
        this.title = title;
        this.displayName = displayName;
        this.size = size;
        this.duration = duration;
        this.path = path;
        this.dateAdded = dateAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(displayName);
        out.writeString(size);
        out.writeString(duration);
        out.writeString(path);
        out.writeString(dateAdded);
    }
}
