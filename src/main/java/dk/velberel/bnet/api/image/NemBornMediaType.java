package dk.velberel.bnet.api.image;

/**
 * The area a media file belongs to; the name goes into the NemBornMediaType part of a media URL.
 */
public enum NemBornMediaType {
    /**
     * The names are sent as they stand, so renaming a constant changes the URLs.
     */
    GenericForm,
    Voucher,
    MedicalResults
}
