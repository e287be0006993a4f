package dk.velberel.bnet.area.genericform.models.inputvalidation;

import com.google.gson.annotations.SerializedName;

/**
 * The rule for one position of a validated text field, e.g. "a '-' is inserted at index 6".
 */
public class InputCharValidationFormat {

    /**
     * Only used by an Insert position; null when the key is absent.
     */
    @SerializedName("InsertChar")
    private String insertChar;

    /**
     * This holds the kind of character the position accepts.
     */
    @SerializedName("CharInputIndex")
    private CharInputType charInputType;

    @SerializedName("CharActionType")
    private CharActionType charActionType;

    /**
     * A missing CharIndex leaves this 0, since an int cannot be null.
     */
    @SerializedName("CharIndex")
    private int charIndex;

    public String getInsertChar() {
        return insertChar;
    }

    public CharInputType getCharInputType() {
        return charInputType;
    }

    public CharActionType getCharActionType() {
        return charActionType;
    }

    public int getCharIndex() {
        return charIndex;
    }
}
