package dk.velberel.bnet.feed.model;

/**
 * One picture, video or sound shown in the media gallery, with the addresses to load it from.
 */
public class MediaItem {

    public enum MediaType {
        Unknown,
        Image,
        Video,
        Audio
    }

    public String imageUrl;
    public String thumbnailUrl;
    /**
     * Unknown until set, so code that branches on type must handle Unknown.
     */
    public MediaType type = MediaType.Unknown;

    /**
     * Null until setFileName is called.
     */
    private String fileName;

    /**
     * The name the file is saved under when it is downloaded.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
