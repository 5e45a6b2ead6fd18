package unnamed;

/**
 * A song found in the device's media store.
 */
public class MusicItem {
    public String title;
    public String filePath;
    public long size;
    public String artist;
    public int duration;
    public long id;
    public long albumId;

    public void setName(String name) {
        title = name;
    }

    public void setPath(String path) {
        filePath = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
