package dk.velberel.bnet.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Static helpers only; the private constructor keeps the class from being made.
 */
public class GeneralUtils {

    /**
     * Extensions that are shown inline as pictures; every other file is shown as a file row.
     */
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));

    private GeneralUtils() {
    }

    /**
     * First letter of the first and of the last name, upper case: "Anna Marie Hansen" gives "AH",
     * "Anna" gives "A". Shown on a portrait until (or instead of) the picture.
     */
    public static String getInitials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] parts = name.trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        // A code point, not a char, so a letter outside the basic plane is not cut in half. After
        // the trim and split on whitespace runs, no part is empty, so codePointAt(0) cannot fail.
        initials.appendCodePoint(parts[0].codePointAt(0));
        if (parts.length > 1) {
            initials.appendCodePoint(parts[parts.length - 1].codePointAt(0));
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Accepts the extension with or without its dot, in any case ("JPG", ".png").
     */
    public static boolean isFileAnImage(String extension) {
        if (extension == null) {
            return false;
        }
        String ext = extension.trim().toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        return IMAGE_EXTENSIONS.contains(ext);
    }

    /**
     * Null entries are skipped, so the array can be shorter than the list.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        // The first pass counts the non-null entries so the array has its exact size. The list
        // itself must not be null.
        int count = 0;
        for (Integer value : integers) {
            if (value != null) {
                count++;
            }
        }
        int[] result = new int[count];
        int index = 0;
        for (Integer value : integers) {
            if (value != null) {
                result[index++] = value;
            }
        }
        return result;
    }

    /**
     * Reads the whole file into memory, so later changes to the file do not change what is sent.
     * Returns null when the file cannot be read.
     */
    public static byte[] ConvertFileToByteArray(File file) {
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the file. A short read just writes fewer bytes
            // from the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
