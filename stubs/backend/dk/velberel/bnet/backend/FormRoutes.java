package dk.velberel.bnet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests of server-defined forms, their submissions and the form lists. Every area (the first
 * path segment) serves the seed's FormDefinition. A submission is kept in FormSubmissions under
 * its area, child and a new Id (the FormId); a form opened by its FormId gets the stored values as
 * its fields' default values. The send requests name no child: a submission is for the child of
 * the form the user last opened in that area, as the server's session knows it.
 */
class FormRoutes {

    private static final String AREAS = "(voucher|medicalresults|Vaccination|Contract|users|termination|generalfeedback)";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("Content-Type: (\\S+)");

    static void register(BackendServer backend) {
        // Like a session on the real server: a submission goes to the child whose form this sign-in opened last.
        Map<String, String> openedForChild = new HashMap<>();

        // Medical results: .../form/child/type/formId, "0" for a new one; the others: .../child/institution[/formId].
        backend.route("GET", "/" + AREAS + "/(?:form|VaccinationForm|ContractForm|terminationPoll|generalfeedbackpool)/(\\d+)/\\w+(?:/([\\w-]+))?", request -> {
            String area = request.group(1).toLowerCase();
            openedForChild.put(request.headers.get("x-sessiontoken") + area, request.group(2));
            return backend.json(form(backend, area, request.group(3)));
        });
        // The contact info form is stored under the user's id, so it always opens with what was sent last.
        backend.route("GET", "/users/(\\d+)/UserInfo", request -> {
            openedForChild.put(request.headers.get("x-sessiontoken") + "users", request.group(1));
            return backend.json(form(backend, "users", request.group(1)));
        });

        backend.route("POST", "/" + AREAS + "/(?i:submit|save)\\w*", request -> {
            String area = request.group(1).toLowerCase();
            String child = openedForChild.get(request.headers.get("x-sessiontoken") + area);
            if (child == null) {
                return backend.status(400, "no form was opened in " + area);
            }
            JsonObject sent = store(backend, area, child, area.equals("users") ? child : UUID.randomUUID().toString(), request);
            JsonObject answer = new JsonObject();
            answer.add("FormId", sent.get("Id"));
            return backend.json(answer);
        });
        backend.route("POST", "/(termination|generalfeedback)/update\\w*", request -> {
            String area = request.group(1).toLowerCase();
            JsonObject parts = parse(request)[0];
            if (!parts.has("FormId") || find(backend, area, parts.get("FormId").getAsString()) == null) {
                return backend.status(404, "no such form");
            }
            String formId = parts.get("FormId").getAsString();
            store(backend, area, null, formId, request);
            return backend.json(form(backend, area, formId));
        });

        backend.route("GET", "/" + AREAS + "/(?:list|VaccinationList|ContractList|generalfeedbackList|terminationPollList)/(\\d+)(?:/\\d+)?", request -> {
            String area = request.group(1).toLowerCase();
            JsonArray items = new JsonArray();
            for (JsonElement sent : backend.list("FormSubmissions")) {
                JsonObject item = sent.getAsJsonObject();
                if (item.get("Area").getAsString().equals(area) && item.get("ChildId").getAsString().equals(request.group(2))) {
                    items.add(item);
                }
            }
            return backend.json(items);
        });
        backend.route("GET", "/(voucher|medicalresults)/types(?:/\\d+/\\d+)?", request -> {
            JsonArray types = new JsonArray();
            for (JsonElement type : backend.list("FormTypes")) {
                if (type.getAsJsonObject().get("Area").getAsString().equals(request.group(1))) {
                    types.add(type);
                }
            }
            return backend.json(types);
        });
    }

    private static JsonObject find(BackendServer backend, String area, String formId) {
        for (JsonElement sent : backend.list("FormSubmissions")) {
            JsonObject item = sent.getAsJsonObject();
            if (item.get("Area").getAsString().equals(area) && item.get("Id").getAsString().equals(formId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The definition, with the values and the FormId of the stored form when there is one. A
     * picture that was sent is named by a media id, so its field shows it instead of a button.
     */
    private static JsonObject form(BackendServer backend, String area, String formId) {
        JsonObject form = backend.data.getAsJsonObject("FormDefinition").deepCopy();
        JsonObject sent = formId == null ? null : find(backend, area, formId);
        if (sent == null) {
            return form;
        }
        form.addProperty("FormId", formId);
        JsonObject values = sent.has("Values") ? sent.getAsJsonObject("Values") : new JsonObject();
        JsonObject files = sent.has("Files") ? sent.getAsJsonObject("Files") : new JsonObject();
        for (JsonElement field : form.getAsJsonArray("Fields")) {
            String key = field.getAsJsonObject().get("MultiPartKey").getAsString();
            if (values.has(key)) {
                field.getAsJsonObject().add("DefaultValue", values.get(key));
            } else if (files.has(key)) {
                field.getAsJsonObject().addProperty("DefaultValue", formId + "-" + key);
            }
        }
        return form;
    }

    /**
     * Adds the parts to the stored form with this id, made when missing (child is then known).
     * Its display name is the value of the definition's first field.
     */
    private static JsonObject store(BackendServer backend, String area, String child, String formId, BackendServer.Request request) {
        JsonObject sent = find(backend, area, formId);
        if (sent == null) {
            sent = new JsonObject();
            sent.addProperty("Area", area);
            sent.addProperty("ChildId", child);
            sent.addProperty("Id", formId);
            if (area.equals("medicalresults")) {
                sent.addProperty("Metadata", "{\"State\":\"Pending\"}");
            }
            backend.list("FormSubmissions").add(sent);
        }
        JsonObject[] parts = parse(request);
        parts[0].remove("FormId");
        String[] keys = {"Values", "Files"};
        for (int i = 0; i < 2; i++) {
            if (!sent.has(keys[i])) {
                sent.add(keys[i], new JsonObject());
            }
            for (Map.Entry<String, JsonElement> part : parts[i].entrySet()) {
                sent.getAsJsonObject(keys[i]).add(part.getKey(), part.getValue());
            }
        }
        String firstKey = backend.data.getAsJsonObject("FormDefinition").getAsJsonArray("Fields").get(0).getAsJsonObject().get("MultiPartKey").getAsString();
        if (sent.getAsJsonObject("Values").has(firstKey)) {
            sent.add("DisplayName", sent.getAsJsonObject("Values").get(firstKey));
        }
        return sent;
    }

    /**
     * A multipart/form-data body as its text parts (name to text) and its file parts (name to
     * {MimeType, Size}).
     */
    private static JsonObject[] parse(BackendServer.Request request) {
        String type = request.headers.get("content-type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        JsonObject[] parts = {new JsonObject(), new JsonObject()};
        for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            Matcher name = PART_NAME.matcher(head);
            Matcher mimeType = PART_TYPE.matcher(head);
            name.find();
            if (head.contains("filename=")) {
                JsonObject file = new JsonObject();
                file.addProperty("MimeType", mimeType.find() ? mimeType.group(1) : null);
                file.addProperty("Size", content.length());
                parts[1].add(name.group(1), file);
            } else {
                parts[0].addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
