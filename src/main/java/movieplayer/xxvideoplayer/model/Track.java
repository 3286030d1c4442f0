/*
 * Holds one video's fields as strings, plus a video flag, and travels between screens as a
 * Parcelable extra. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order, because a parcel holds values by position and not by name. CREATOR rebuilds a track
 * through that constructor. There is no separate name field: getName returns the title.
 */
package movieplayer.xxvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, the menus and the player pass it on. The name shown and stored for a
 * track is its title.
 */
public class Track implements Parcelable {
    /**
     * May be null. MyApp never counts a track with a null id as a favorite.
     */
    private String id;
    private String title;
    private String path;
    private String type;
    /**
     * Kept as text and never parsed here.
     */
    private String duration;
    private String thumbnailURL;
    private String channelId;
    private String channelTitle;
    private String publishedAt;
    private String albumId;
    private boolean video;

    public Track() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field has to go in at the same place
     * in both methods, or every later field is read into the wrong slot.
     */
    private Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        duration = in.readString();
        thumbnailURL = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        publishedAt = in.readString();
        albumId = in.readString();
        // Stored as an int, and any nonzero value reads as true.
        video = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(path);
        out.writeString(type);
        out.writeString(duration);
        out.writeString(thumbnailURL);
        out.writeString(channelId);
        out.writeString(channelTitle);
        out.writeString(publishedAt);
        out.writeString(albumId);
        // Written as 1 or 0 to match the read in the constructor.
        out.writeInt(video ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because a track holds no file descriptors.
        return 0;
    }

    /**
     * The public static CREATOR is what lets a track be read back from an extra, for example
     * through getParcelableExtra.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same value as getTitle, so setTitle also changes the name shown and stored.
     */
    public String getName() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
