package dk.velberel.bnet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Requests of surveys and questionnaires. Sent survey answers are kept in "SurveyAnswers" and
 * come back with the survey; a questionnaire answer is stored on the questionnaire itself.
 */
class SurveyRoutes {

    static void register(BackendServer backend) {
        backend.route("GET", "/survey/(\\d+)", request -> {
            JsonObject survey = byId(backend.list("Surveys"), request.group(1));
            if (survey == null) {
                return backend.status(404, "no such survey");
            }
            JsonArray answers = new JsonArray();
            backend.list("SurveyAnswers").forEach(a -> {
                if (intOf(a, "Id") == Integer.parseInt(request.group(1))) {
                    answers.add(a);
                }
            });
            JsonObject body = new JsonObject();
            body.add("Questions", survey.get("Questions"));
            body.add("Answers", answers);
            return backend.json(body);
        });

        // A new submission for a child replaces that child's earlier answers to the survey.
        backend.route("POST", "/survey/answers", request -> {
            JsonArray posted = request.bodyJson().getAsJsonArray();
            if (posted.isEmpty()) {
                return backend.status(400, "no answers");
            }
            JsonArray kept = backend.list("SurveyAnswers");
            for (JsonElement p : posted) {
                kept.asList().removeIf(k -> intOf(k, "Id") == intOf(p, "Id") && intOf(k, "ForUserId") == intOf(p, "ForUserId"));
            }
            kept.addAll(posted);
            return backend.json(posted);
        });

        backend.route("GET", "/questionnaire", request -> {
            JsonArray own = new JsonArray();
            backend.list("Questionnaires").forEach(q -> {
                for (JsonElement child : request.user.getAsJsonObject("Profile").getAsJsonArray("Children")) {
                    if (intOf(q, "UserId") == intOf(child, "Id")) {
                        own.add(q);
                    }
                }
            });
            return backend.json(own);
        });

        backend.route("PUT", "/questionnaire/(\\d+)/answer", request -> {
            JsonObject questionnaire = byId(backend.list("Questionnaires"), request.group(1));
            if (questionnaire == null) {
                return backend.status(404, "no such questionnaire");
            }
            JsonObject put = request.bodyJson().getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.add("Answer", put.get("Answer"));
            answer.add("Comment", put.get("Text"));
            questionnaire.add("Answer", answer);
            return backend.json(questionnaire);
        });

        // The file's bytes are the seed entry's text.
        backend.route("GET", "/attachment/(\\d+)", request -> {
            JsonObject file = byId(backend.list("AttachmentFiles"), request.group(1));
            if (file == null) {
                return backend.status(404, "no such attachment");
            }
            BackendServer.Response response = new BackendServer.Response(200);
            response.contentType = "application/octet-stream";
            response.body = file.get("Text").getAsString().getBytes(StandardCharsets.UTF_8);
            return response;
        });
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (intOf(e, "Id") == Integer.parseInt(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsInt();
    }
}
