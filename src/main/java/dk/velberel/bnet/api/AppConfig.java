package dk.velberel.bnet.api;

/**
 * Checks against the id lists in Config that decide which drawer items this build shows.
 */
public class AppConfig {

    /**
     * Used for the items of addition modules, which are shown only when their id is listed in
     * Config.additionItemIds.
     */
    public static boolean hasSpecificalItem(int itemId, int[] ids) {
        // Same check as hasItem; the two names only tell apart which list the caller passes.
        return contains(itemId, ids);
    }

    /**
     * Used for the regular drawer items, listed in Config.itemIds.
     */
    public static boolean hasItem(int itemId, int[] ids) {
        return contains(itemId, ids);
    }

    private static boolean contains(int itemId, int[] ids) {
        // No list means the build shows none of those items.
        if (ids == null) {
            return false;
        }
        for (int id : ids) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }
}
