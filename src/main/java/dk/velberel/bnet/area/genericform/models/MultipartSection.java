package dk.velberel.bnet.area.genericform.models;

/**
 * One text part of a multipart form request: the part name, its value and its content type.
 */
public class MultipartSection {

    private final String key;
    private final String value;
    private final String mimeType;

    /**
     * The value is null for a MultiPartFile, so code reading getValue must allow null.
     */
    public MultipartSection(String key, String value, String mimeType) {
        this.key = key;
        this.value = value;
        this.mimeType = mimeType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMimeType() {
        return mimeType;
    }
}
