package com.selsarix.stub;

import static com.selsarix.stub.StubServer.now;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Endpoints of the account: register, SMS codes, the captcha, forgotten and changed passwords, feedback,
 * log out, the unread-answer dot, the news articles and the pages they open.
 */
public class AccountArea implements Area {
    private static final int PAGE_SIZE = 10;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();
    /** "type:mobile" -> the last SMS code sent */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** session -> the code its last captcha shows */
    private final Map<String, String> captchas = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("/v1/sms/getCode", r -> sendCode(server, r));
        server.route("/v1/user/Register", r -> register(server, r));
        server.route("/v1/captcha/index", r -> Reply.file(captcha(r.session), "image/png"));
        server.route("/v1/user/findPwd", r -> {
            String expected;
            synchronized (captchas) {
                expected = captchas.remove(r.session);
            }
            if (expected == null || !expected.equalsIgnoreCase(r.param("code").trim())) {
                return Reply.error(1, "图形验证码错误");
            }
            if (server.find("users", "mobile", r.param("mobile")) == null) {
                return Reply.error(1, "该手机号未注册");
            }
            return Reply.ok("验证通过", null);
        });
        server.route("/v1/user/findPwd2", r -> {
            JsonObject user = server.find("users", "mobile", r.param("mobile"));
            if (user == null) {
                return Reply.error(1, "该手机号未注册");
            }
            if (!takeCode("2", r)) {
                return Reply.error(1, "验证码错误");
            }
            if (!validPassword(r.param("newPwd"))) {
                return Reply.error(1, "密码错误，请输入6-25位字符");
            }
            user.addProperty("password", r.param("newPwd"));
            return Reply.ok("密码重置成功，请使用新密码登录", null);
        });
        server.route("/v1/user/resetPwd", r -> {
            if (r.user == null) {
                return StubServer.notLoggedIn();
            }
            if (!r.user.get("mobile").getAsString().equals(r.param("mobile"))) {
                return Reply.error(1, "手机号与登录账号不符");
            }
            if (!r.user.get("password").getAsString().equals(r.param("pwd"))) {
                return Reply.error(1, "原密码错误");
            }
            if (!validPassword(r.param("newPwd"))) {
                return Reply.error(1, "密码错误，请输入6-25位字符");
            }
            r.user.addProperty("password", r.param("newPwd"));
            return Reply.ok("密码修改成功", null);
        });
        server.route("/v1/user/feedback", r -> {
            if (r.param("content").trim().isEmpty() || r.param("mobile").trim().isEmpty()) {
                return Reply.error(1, "请填写反馈内容和联系电话");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", server.newId());
            feedback.addProperty("userId", r.user == null ? "" : r.user.get("id").getAsString());
            feedback.addProperty("mobile", r.param("mobile"));
            feedback.addProperty("device", r.param("device"));
            feedback.addProperty("content", r.param("content"));
            feedback.addProperty("ctime", now());
            server.table("feedback").add(feedback);
            System.out.println("feedback " + feedback);
            return Reply.ok("反馈成功", null);
        });
        server.route("/v1/user/logOut", r -> {
            server.logout(r);
            return Reply.ok("退出成功", null);
        });
        server.route("/v1/question/existsNotRead", r -> {
            if (r.user == null) {
                return StubServer.notLoggedIn();
            }
            int exists = 0;
            for (JsonElement e : server.table("questions")) {
                JsonObject question = e.getAsJsonObject();
                if (r.user.get("id").getAsString().equals(question.get("userId").getAsString())
                        && question.has("userIsRead") && question.get("userIsRead").getAsInt() == 0) {
                    exists = 1;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("isExists", exists);
            return Reply.ok(data);
        });
        server.route("/v1/article/list", r -> articles(server, r));
        server.prefix("/article/", r -> page(server, r.param("id")));
        server.route("/v1/about/aboutCow", r -> html("关于云上牛", "云上牛：肉牛产业链一站式服务。"));
        server.route("/v1/about/appDownload", r -> html("下载云上牛", "<a href=\"http://api.farm-service.example/app/anxincow.apk\">下载安卓客户端</a>"));
        server.route("/v1/about/dealReadme", r -> html("发布说明", "供应信息需填写标题、价格、数量、联系人和所在地区，并上传至少3张图片或1个视频；"
                + "求购信息需填写标题、数量、联系人和所在地区。发布后可在“我的发布”中重新发布、编辑或删除。"));
    }

    private Reply sendCode(StubServer server, Request r) {
        String mobile = r.param("mobile").trim();
        String type = r.param("type");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号");
        }
        boolean registered = server.find("users", "mobile", mobile) != null;
        if ("1".equals(type) && registered) {
            return Reply.error(1, "该手机号已注册");
        }
        if ("2".equals(type) && !registered) {
            return Reply.error(1, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (smsCodes) {
            smsCodes.put(type + ":" + mobile, code);
        }
        server.sendSms(mobile, code);
        return Reply.ok("验证码已发送", null);
    }

    /** True when the request's code is the one last sent to its mobile for type; a code is used once. */
    private boolean takeCode(String type, Request r) {
        synchronized (smsCodes) {
            String key = type + ":" + r.param("mobile").trim();
            if (smsCodes.containsKey(key) && smsCodes.get(key).equals(r.param("code").trim())) {
                smsCodes.remove(key);
                return true;
            }
            return false;
        }
    }

    private Reply register(StubServer server, Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号");
        }
        if (server.find("users", "mobile", mobile) != null) {
            return Reply.error(1, "该手机号已注册");
        }
        if (!takeCode("1", r)) {
            return Reply.error(1, "验证码错误");
        }
        if (!validPassword(r.param("pwd"))) {
            return Reply.error(1, "密码错误，请输入6-25位字符");
        }
        if (r.param("name").isEmpty()) {
            return Reply.error(1, "请输入姓名");
        }
        // A new user starts with a farm of their own, where they registered.
        JsonObject farm = new JsonObject();
        farm.addProperty("farmId", server.newId());
        farm.addProperty("farmName", r.param("name") + "的牛场");
        farm.addProperty("address", r.param("grapAddr"));
        farm.addProperty("lat", r.param("lat"));
        farm.addProperty("lng", r.param("lng"));
        server.table("farms").add(farm);
        JsonObject user = new JsonObject();
        String id = server.newId();
        user.addProperty("id", id);
        user.addProperty("name", r.param("name"));
        user.addProperty("mobile", mobile);
        user.addProperty("password", r.param("pwd"));
        user.addProperty("sex", "");
        user.addProperty("uuCode", "u-" + id + "-" + Integer.toHexString(random.nextInt(0x10000)));
        JsonArray farmIds = new JsonArray();
        farmIds.add(farm.get("farmId"));
        user.add("farmIds", farmIds);
        user.addProperty("address", r.param("grapAddr"));
        user.addProperty("lat", r.param("lat"));
        user.addProperty("lng", r.param("lng"));
        user.addProperty("lastTime", now());
        server.table("users").add(user);
        server.login(r, user);
        return Reply.ok("注册成功", CoreArea.userView(server, user));
    }

    private static boolean validPassword(String password) {
        return password.length() >= 6 && password.length() <= 25;
    }

    /** A new four-character code for the session, drawn as a PNG; the code goes to the log. */
    private byte[] captcha(String session) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        synchronized (captchas) {
            captchas.put(session, code.toString());
        }
        System.out.println("captcha " + session + ": " + code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF5EE));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One page of the articles of a type, newest first. */
    private static Reply articles(StubServer server, Request r) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : server.table("articles")) {
            JsonObject article = e.getAsJsonObject();
            if (article.get("type").getAsString().equals(r.param("type"))) {
                matching.add(article);
            }
        }
        matching.sort((a, b) -> b.get("publishTime").getAsString().compareTo(a.get("publishTime").getAsString()));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            list.add(matching.get(i));
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("page", page);
        pages.addProperty("pageSize", PAGE_SIZE);
        pages.addProperty("count", matching.size());
        pages.addProperty("pageCount", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pages", pages);
        return Reply.ok(data);
    }

    /** The page an article's passUrl opens. */
    private static Reply page(StubServer server, String id) {
        JsonObject article = server.find("articles", "id", id);
        return article == null ? null : html(article.get("title").getAsString(), article.get("content").getAsString());
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
        return Reply.file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

}
