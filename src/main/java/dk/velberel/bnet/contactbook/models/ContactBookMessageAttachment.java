package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A file attached to a contact book post. The extension of its file name decides whether it is
 * shown as an image or as a file row.
 */
public class ContactBookMessageAttachment {
    @SerializedName("FileName")
    private String fileName;

    /**
     * Address the file is loaded and downloaded from.
     */
    @SerializedName("Url")
    private String url;

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The part after the last dot, lower-cased and without the dot ("Photo.JPG" gives "jpg");
     * empty when the name has no extension.
     */
    public String getFileExtension() {
        if (fileName == null) {
            return "";
        }
        // Uses the last dot, so "a.tar.gz" gives "gz" and a name ending in a dot gives "".
        int index = fileName.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        // Locale.ROOT keeps the lower-casing the same in every locale; under a Turkish locale,
        // "GIF" would not give "gif".
        return fileName.substring(index + 1).toLowerCase(Locale.ROOT);
    }
}
