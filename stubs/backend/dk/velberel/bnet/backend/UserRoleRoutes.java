package dk.velberel.bnet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Requests of user roles of the children. "RoleUsers" holds one entry per role: the user's details
 * and the ChildObjectId the role is on. The users suggested to a profile are those with a role on
 * any of its children.
 */
class UserRoleRoutes {

    static void register(BackendServer backend) {
        backend.route("GET", "/userroles/child/(\\d+)", request -> {
            JsonArray roles = new JsonArray();
            for (JsonElement role : backend.list("RoleUsers")) {
                if (number(role, "ChildObjectId") == Integer.parseInt(request.group(1))) {
                    roles.add(role);
                }
            }
            return backend.json(roles);
        });

        backend.route("GET", "/userroles/suggestions/(\\d+)/(\\d+)", request -> {
            JsonObject profile = request.user.getAsJsonObject("Profile");
            if (number(profile, "Id") != Integer.parseInt(request.group(1))) {
                return backend.status(403, "not the signed-in profile");
            }
            Set<Integer> children = new HashSet<>();
            profile.getAsJsonArray("Children").forEach(child -> children.add(number(child, "Id")));
            Set<Integer> seen = new HashSet<>();
            JsonArray suggestions = new JsonArray();
            for (JsonElement element : backend.list("RoleUsers")) {
                JsonObject role = element.getAsJsonObject();
                if (children.contains(number(role, "ChildObjectId")) && seen.add(number(role, "ObjectId"))) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.add("ObjectId", role.get("ObjectId"));
                    suggestion.addProperty("DisplayName", role.get("FirstName").getAsString() + " " + role.get("LastName").getAsString());
                    suggestion.add("UserRoleType", role.get("UserRoleType"));
                    suggestions.add(suggestion);
                }
            }
            return backend.json(suggestions);
        });

        backend.route("POST", "/userroles/attach", request -> {
            JsonObject body = request.bodyJson().getAsJsonObject();
            JsonObject user = null;
            for (JsonElement role : backend.list("RoleUsers")) {
                if (number(role, "ObjectId") == number(body, "ObjectId")) {
                    if (number(role, "ChildObjectId") == number(body, "ChildObjectId")) {
                        return backend.status(409, "the user has this role already");
                    }
                    user = role.getAsJsonObject();
                }
            }
            if (user == null) {
                return backend.status(404, "no such user");
            }
            JsonObject role = user.deepCopy();
            role.add("ChildObjectId", body.get("ChildObjectId"));
            role.add("UserRoleType", body.get("UserRoleType"));
            backend.list("RoleUsers").add(role);
            return backend.json(role);
        });

        backend.route("POST", "/userroles/end/(\\d+)", request -> {
            JsonElement body = request.bodyJson();
            JsonArray roles = backend.list("RoleUsers");
            for (int i = 0; i < roles.size(); i++) {
                if (number(roles.get(i), "ObjectId") == Integer.parseInt(request.group(1))
                        && number(roles.get(i), "ChildObjectId") == number(body, "ChildObjectId")) {
                    return backend.json(roles.remove(i));
                }
            }
            return backend.status(404, "no such role");
        });

        // A new user gets the next free object id and a role on the child.
        backend.route("POST", "/userroles/create/(\\d+)", request -> {
            JsonObject role = request.bodyJson().getAsJsonObject();
            if (blank(role, "FirstName") || blank(role, "LastName")) {
                return backend.status(400, "first and last name are required");
            }
            int objectId = 0;
            for (JsonElement other : backend.list("RoleUsers")) {
                objectId = Math.max(objectId, number(other, "ObjectId"));
            }
            role.addProperty("ObjectId", objectId + 1);
            role.addProperty("ChildObjectId", Integer.parseInt(request.group(1)));
            backend.list("RoleUsers").add(role);
            return backend.json(role);
        });
    }

    private static boolean blank(JsonObject object, String key) {
        return !object.has(key) || object.get(key).getAsString().trim().isEmpty();
    }

    private static int number(JsonElement object, String key) {
        return object.getAsJsonObject().get(key).getAsInt();
    }
}
