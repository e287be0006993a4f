package dk.velberel.bnet.area.genericform.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A form as the server defines it: its fields in display order, and the id it was stored under
 * when it has been sent before (null for a new form).
 */
public class GenericForm {

    /**
     * Gson fills these by reflection; the list stays null when the server sends no Fields key.
     */
    @SerializedName("Fields")
    private List<GenericFormField> fields;

    @SerializedName("FormId")
    private String formId;

    public List<GenericFormField> getFields() {
        return fields;
    }

    /**
     * Non-null only for a form that was sent before; an update of it is sent with this id.
     */
    public String getFormId() {
        return formId;
    }
}
