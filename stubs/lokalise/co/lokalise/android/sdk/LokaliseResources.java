package co.lokalise.android.sdk;

import android.content.Context;

/**
 * Stand-in for the Lokalise SDK's LokaliseResources, which no package registry serves. It answers
 * from the app's own string resources instead of over-the-air translations: a key is the name of
 * a string resource.
 */
public class LokaliseResources {

    private final Context context;

    public LokaliseResources(Context context) {
        this.context = context;
    }

    /**
     * Returns the string resource with this name, or null when the app has none by that name.
     */
    public String getString(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getString(int id) {
        return context.getString(id);
    }
}
