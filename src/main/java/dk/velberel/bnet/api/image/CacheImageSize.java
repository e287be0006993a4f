package dk.velberel.bnet.api.image;

/**
 * Sizes the media server can scale a picture to; the name goes into the MaxResolution part of a
 * media URL.
 */
public enum CacheImageSize {
    /**
     * The names are sent as they stand, so renaming a constant changes the URLs.
     */
    SMALL,
    MEDIUM,
    LARGE
}
