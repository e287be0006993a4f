package dk.velberel.bnet.utils.NBToolbox;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * The first word of the trimmed name ("Anna Marie Hansen" gives "Anna"); null for a null or
     * blank name, so callers keep whatever they showed.
     */
    public static String getFirstName(String fullName) {
        if (fullName == null) {
            return null;
        }
        String trimmed = fullName.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // After the trim the text starts with a non-space, so the first part is never empty.
        return trimmed.split("\\s+")[0];
    }
}
