package dk.velberel.bnet.area.genericform.models;

/**
 * A file part of a multipart form request (a picture or a signature). It has no text value; the
 * bytes are sent instead.
 */
public class MultiPartFile extends MultipartSection {

    private final byte[] fileData;

    public MultiPartFile(String key, byte[] fileData, String mimeType) {
        // The value is null because a file part carries bytes instead of text.
        super(key, null, mimeType);
        this.fileData = fileData;
    }

    public byte[] getFileData() {
        return fileData;
    }
}
