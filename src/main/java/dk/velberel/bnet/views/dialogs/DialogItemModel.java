package dk.velberel.bnet.views.dialogs;

/**
 * One row of a CustomMultipleChoiceDialog. The identifier tells the click handler which action the
 * row stands for, independent of the shown name.
 */
public class DialogItemModel {
    /**
     * A resolved colour value (getResources().getColor(...)), not a resource id, despite the name
     * the callers use.
     */
    private int    colorResource;
    private String identifier;
    private String name;

    public void setColorResource(int colorResource) {
        this.colorResource = colorResource;
    }

    /** Read only by the dialog that draws the row. */
    int getColorResource() {
        return colorResource;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
