package dk.velberel.bnet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Requests of the contact book, child reports, the gallery and the media files. "ContactBooks",
 * "ChildReports" and "Gallery" entries carry the ChildId they belong to; a user gets those of the
 * profile's children. Pictures are small generated PNGs, served without a token as Volley's image
 * requests send none.
 */
class ContactBookRoutes {

    static void register(BackendServer backend) {
        backend.route("GET", "/contactbook/(\\d+)", request -> {
            for (JsonElement book : ofUsersChildren(backend, request, "ContactBooks")) {
                if (book.getAsJsonObject().get("ChildId").getAsString().equals(request.group(1))) {
                    return backend.json(book);
                }
            }
            return backend.json(new JsonObject());
        });
        backend.route("GET", "/childreports", request -> backend.json(ofUsersChildren(backend, request, "ChildReports")));
        backend.route("GET", "/gallery", request -> backend.json(ofUsersChildren(backend, request, "Gallery")));
        backend.openRoute("GET", "/images/(\\d+)", request -> png(request.group(1)));
        backend.openRoute("GET", "/media/attachment/(\\d+)", request -> png(request.group(1)));
        backend.openRoute("GET", "/Media/GetImageByIdAndType/([\\w-]+)/.*", request -> png(request.group(1)));
    }

    private static JsonArray ofUsersChildren(BackendServer backend, BackendServer.Request request, String key) {
        Set<Integer> children = new HashSet<>();
        request.user.getAsJsonObject("Profile").getAsJsonArray("Children")
                .forEach(child -> children.add(child.getAsJsonObject().get("Id").getAsInt()));
        JsonArray result = new JsonArray();
        for (JsonElement entry : backend.list(key)) {
            if (children.contains(entry.getAsJsonObject().get("ChildId").getAsInt())) {
                result.add(entry);
            }
        }
        return result;
    }

    /** A 16x16 square in a colour of its own for each id. */
    private static BackendServer.Response png(String id) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id.hashCode() * 0.13f, 0.6f, 0.9f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        BackendServer.Response response = new BackendServer.Response(200);
        response.contentType = "image/png";
        response.body = out.toByteArray();
        return response;
    }
}
