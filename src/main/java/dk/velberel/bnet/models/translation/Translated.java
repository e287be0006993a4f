package dk.velberel.bnet.models.translation;

/**
 * The translated title and body of an item, kept on the item while the translation is shown and
 * set to null to go back to the original.
 */
public class Translated {
    /**
     * Both are final; a new translation needs a new Translated object.
     */
    private final String title;
    private final String content;

    public Translated(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
