package dk.velberel.bnet.views.dialogs;

/**
 * One row of a CustomMultipleChoiceDialog. The identifier tells the click handler which action the
 * row stands for, independent of the shown name.
 */
public class DialogItemModel {
    /**
     * A resolved colour value (getResources().getColor(...)), not a resource id.
     */
    private int    color;
    private String identifier;
    private String name;

    /**
     * Left unset, the colour is 0, which draws the row text fully transparent.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /** Read only by the dialog that draws the row. */
    int getColor() {
        return color;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Shown as the row's text by the dialog.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
