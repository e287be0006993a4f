package dk.velberel.bnet.area.genericform.models.inputvalidation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How a text field is checked while typing: per-position rules, length limits, a prefix shown
 * before the text, and the text colours (hex without '#') below and from the minimum length.
 */
public class InputFieldValidationFormat {

    @SerializedName("InputCharValidationFormats")
    private List<InputCharValidationFormat> inputCharValidationFormats;

    /**
     * Boxed, so null means the server sent no limit; unboxing without a null check throws.
     */
    @SerializedName("MaxLength")
    private Integer maxLength;

    @SerializedName("MinLength")
    private Integer minLength;

    /**
     * Hex without '#', so it needs the '#' before parsing, e.g. "FF0000" becomes "#FF0000".
     */
    @SerializedName("FailedValidationColor")
    private String failedValidationColor;

    @SerializedName("SuccessfulValidationColor")
    private String successfulValidationColor;

    @SerializedName("InsertPrefix")
    private String insertPrefix;

    public List<InputCharValidationFormat> getInputCharValidationFormats() {
        return inputCharValidationFormats;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public String getFailedValidationColor() {
        return failedValidationColor;
    }

    public String getSuccessfulValidationColor() {
        return successfulValidationColor;
    }

    public String getInsertPrefix() {
        return insertPrefix;
    }
}
