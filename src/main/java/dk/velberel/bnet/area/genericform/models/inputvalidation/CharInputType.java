package dk.velberel.bnet.area.genericform.models.inputvalidation;

/**
 * The kind of character a position accepts.
 */
public enum CharInputType {
    /**
     * Gson leaves a position's type null for any other value sent.
     */
    Numeric
}
