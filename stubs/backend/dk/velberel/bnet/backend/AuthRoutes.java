package dk.velberel.bnet.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the sign-in service and the profile request. The sign-in page is a plain page with
 * one link per seed user; following a link is the navigation the app turns into a token request.
 */
class AuthRoutes {

    static void register(BackendServer backend) {
        backend.openRoute("GET", "/auth/nemlogon", request -> {
            StringBuilder page = new StringBuilder("<html><body><h1>Sign in</h1>");
            backend.data.getAsJsonArray("Users").forEach(user -> {
                String logonId = user.getAsJsonObject().get("LogonId").getAsString();
                page.append("<p><a href=\"/auth/token?UnattendedToken=1&logonid=").append(logonId).append("\">")
                        .append(logonId).append("</a></p>");
            });
            BackendServer.Response response = new BackendServer.Response(200);
            response.contentType = "text/html; charset=utf-8";
            response.body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            return response;
        });

        // A known logon id gets a fresh token in the answer's header and no body; any other is refused.
        backend.openRoute("GET", "/auth/token", request -> {
            String logonId = request.query.get("logonid");
            if (logonId == null || backend.userByLogonId(logonId) == null) {
                return backend.status(401, "unknown logon id");
            }
            String token = UUID.randomUUID().toString();
            backend.tokens.put(token, logonId);
            BackendServer.Response response = new BackendServer.Response(204);
            response.headers.put("X-SessionToken", token);
            return response;
        });

        backend.route("GET", "/profile", request -> {
            JsonObject profile = request.user.getAsJsonObject("Profile");
            return backend.json(profile);
        });
    }
}
