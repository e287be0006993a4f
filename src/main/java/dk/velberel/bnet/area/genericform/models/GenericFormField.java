package dk.velberel.bnet.area.genericform.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat;

import java.util.List;

/**
 * One field of a server-defined form. The multipart key names the part its value is sent under,
 * and the default value holds what was sent before (an object id for pictures and files).
 */
public class GenericFormField {

    @SerializedName("MultiPartKey")
    private String multiPartKey;

    /**
     * A JSON string with type-specific settings, e.g. the date limits of an InputDate field.
     */
    @SerializedName("Metadata")
    private String metadata;

    @SerializedName("DefaultValue")
    private String defaultValue;

    /**
     * A missing ReadOnly key leaves this false, so the field is editable.
     */
    @SerializedName("ReadOnly")
    private boolean readOnly;

    /**
     * Null when the server sends no pattern for the field.
     */
    @SerializedName("ValidationPattern")
    private InputFieldValidationFormat validationPattern;

    /**
     * Gson leaves this null for a FieldType name that matches no constant, so readers must allow
     * null.
     */
    @SerializedName("FieldType")
    private GenericFormFieldType fieldType;

    /**
     * Null unless the server sends options with the field.
     */
    @SerializedName("DropDownValues")
    private List<GenericFormPickerValue> dropDownValues;

    /**
     * Boxed, because a field without the key is simply not required.
     */
    @SerializedName("Required")
    private Boolean required;

    @SerializedName("MimeType")
    private String mimeType;

    @SerializedName("TranslationKey")
    private String translationKey;

    @SerializedName("DisplayName")
    private String displayName;

    public String getMultiPartKey() {
        return multiPartKey;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public InputFieldValidationFormat getValidationPattern() {
        return validationPattern;
    }

    public GenericFormFieldType getFieldType() {
        return fieldType;
    }

    public List<GenericFormPickerValue> getDropDownValues() {
        return dropDownValues;
    }

    /**
     * Null when the key was absent; unboxing it directly throws, so compare it with Boolean.TRUE.
     */
    public Boolean isRequired() {
        return required;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getDisplayName() {
        return displayName;
    }
}
