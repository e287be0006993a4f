package dk.velberel.bnet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Requests of the feed and the translation service.
 */
class FeedRoutes {

    static void register(BackendServer backend) {
        // The signed-in profile's entry of "Feeds"; a profile without one has an empty feed.
        backend.route("GET", "/feed", request -> {
            JsonElement profileId = request.user.getAsJsonObject("Profile").get("Id");
            for (JsonElement feed : backend.list("Feeds")) {
                if (feed.getAsJsonObject().get("ProfileId").equals(profileId)) {
                    return backend.json(feed);
                }
            }
            JsonObject empty = new JsonObject();
            empty.add("Stickies", new JsonArray());
            empty.add("Items", new JsonArray());
            return backend.json(empty);
        });

        // Stand-in for the translation service (no served package translates): the text comes
        // back behind its language code, e.g. "[da] Hello". The texts of "UntranslatableTexts" fail.
        backend.route("POST", "/translate", request -> {
            JsonObject body = request.bodyJson().getAsJsonObject();
            JsonElement text = body.get("Text");
            if (backend.list("UntranslatableTexts").contains(text)) {
                return backend.status(502, "translation failed");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Translation", "[" + body.get("LanguageCode").getAsString() + "] " + text.getAsString());
            return backend.json(answer);
        });
    }
}
