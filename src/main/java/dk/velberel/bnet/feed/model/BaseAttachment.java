package dk.velberel.bnet.feed.model;

import java.io.Serializable;

/**
 * A file attached to an item. Id is the server's id that the download address is built from,
 * FileName the name the file is saved and listed under, and Title the name it was uploaded with.
 */
public class BaseAttachment implements Serializable {
    /**
     * Every field must stay serializable, because attachments are serialized along with the
     * FeedItem that holds them.
     */
    public int Id;
    public String FileName;
    public String Title;
}
