package dk.velberel.bnet.area.genericform.models;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a select field: the key is what is sent, the value is the label shown when the
 * translation key gives no text.
 */
public class GenericFormPickerValue {

    /**
     * Gson leaves any of these null when the option lacks that key.
     */
    @SerializedName("Key")
    private String key;

    @SerializedName("Value")
    private String value;

    @SerializedName("TranslationKey")
    private String translationKey;

    public String getKey() {
        return key;
    }

    /**
     * The fallback label only; it is not what is sent.
     */
    public String getValue() {
        return value;
    }

    public String getTranslationKey() {
        return translationKey;
    }
}
