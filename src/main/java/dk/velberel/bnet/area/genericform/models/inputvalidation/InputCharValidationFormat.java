package dk.velberel.bnet.area.genericform.models.inputvalidation;

import com.google.gson.annotations.SerializedName;

/**
 * The rule for one position of a validated text field, e.g. "a '-' is inserted at index 6".
 */
public class InputCharValidationFormat {

    @SerializedName("InsertChar")
    private String insertChar;

    /**
     * Despite the name this holds the kind of character the position accepts.
     */
    @SerializedName("CharInputIndex")
    private CharInputType charInputIndex;

    @SerializedName("CharActionType")
    private CharActionType charActionType;

    @SerializedName("CharIndex")
    private int charIndex;

    public String getInsertChar() {
        return insertChar;
    }

    public CharInputType getCharInputIndex() {
        return charInputIndex;
    }

    public CharActionType getCharActionType() {
        return charActionType;
    }

    public int getCharIndex() {
        return charIndex;
    }
}
