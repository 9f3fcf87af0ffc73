package com.selsarix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Start-up endpoints: home config and banners, version, the user's info and farms, static pictures. */
public class CoreArea implements Area {

    @Override
    public void register(StubServer server) {
        server.route("/v1/default/configInfo", r -> Reply.ok(server.data.get("config")));
        server.route("/v1/default/slider", r -> {
            JsonObject data = new JsonObject();
            data.add("list", server.table("banners"));
            return Reply.ok(data);
        });
        server.route("/v1/default/latestVersion", r -> Reply.ok(server.data.get("version")));
        server.route("/v1/user/login", r -> {
            JsonObject user = server.find("users", "mobile", r.param("mobile"));
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return Reply.error(1, "手机号或密码错误");
            }
            server.login(r, user);
            return Reply.ok("登录成功", userView(server, user));
        });
        server.route("/v1/user/info", r -> r.user == null
                ? StubServer.notLoggedIn() : Reply.ok(userView(server, r.user)));
        server.route("/v1/user/farmList", r -> {
            if (r.user == null) {
                return StubServer.notLoggedIn();
            }
            JsonObject data = new JsonObject();
            data.add("list", farmsOf(server, r.user));
            return Reply.ok(data);
        });
        server.route("/app/anxincow.apk", r -> Reply.file(apk(), "application/vnd.android.package-archive"));
        server.prefix("/static/", r -> Reply.file(picture(r.path), "image/png"));
    }

    /** The user as /v1/user/info and login give it: no password, with the user's farms. */
    static JsonObject userView(StubServer server, JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.add("farms", farmsOf(server, user));
        return view;
    }

    static JsonArray farmsOf(StubServer server, JsonObject user) {
        JsonArray farms = new JsonArray();
        if (user.has("farmIds")) {
            for (JsonElement id : user.getAsJsonArray("farmIds")) {
                JsonObject farm = server.find("farms", "farmId", id.getAsString());
                if (farm != null) {
                    JsonObject brief = new JsonObject();
                    brief.add("farmId", farm.get("farmId"));
                    brief.add("farmName", farm.get("farmName"));
                    farms.add(brief);
                }
            }
        }
        return farms;
    }

    /** A plain one-colour picture, its colour taken from its name. */
    private static byte[] picture(String path) throws Exception {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The update package the version record points at: an empty zip, as a stand-in. */
    private static byte[] apk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64 * 1024]);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
