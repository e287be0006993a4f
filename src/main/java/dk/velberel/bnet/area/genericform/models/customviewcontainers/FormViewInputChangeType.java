package dk.velberel.bnet.area.genericform.models.customviewcontainers;

/**
 * Whether a form value was changed by the user or set by the code.
 */
public enum FormViewInputChangeType {
    /**
     * Changes made by code, as opposed to USER for changes the user typed or picked.
     */
    AUTO,
    USER
}
