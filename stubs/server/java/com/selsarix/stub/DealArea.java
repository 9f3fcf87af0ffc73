package com.selsarix.stub;

import static com.selsarix.stub.StubServer.now;
import static com.selsarix.stub.StubServer.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Endpoints of the supply and demand board (/v1/deal/*). Offers live in data.json's
 * "deals", newest last; type "1" is a supply offer, "2" a buy request. Codes are kept as the app
 * sends them (priceUnit and numUnit "1"/"2", kind, cowType, weight "1,3", sex) and their labels
 * are worked out when an offer is shown.
 */
public class DealArea implements Area {
    private static final int PAGE_SIZE = 10;
    private static final String[] PRICE_UNITS = {"元/头", "元/斤"};
    private static final String[] NUM_UNITS = {"头", "斤"};
    private static final String[] COW_TYPES = {"牛犊", "架子牛", "育成牛"};
    private static final String[] WEIGHTS = {"200斤以下", "200-400斤", "400-600斤", "600-800斤", "800-1000斤", "1000以上"};
    private static final String[] SEXES = {"公", "母", "统货"};

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("/v1/deal/list", this::list);
        server.route("/v1/deal/info", this::info);
        server.route("/v1/deal/submit", this::submit);
        server.route("/v1/deal/myList", this::myList);
        server.route("/v1/deal/republish", this::republish);
        server.route("/v1/deal/delDeals", this::delete);
    }

    /** Offers of one type, newest first, filtered by the drawer's codes and the search text. */
    private synchronized Reply list(Request r) {
        String type = r.param("type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject deal : newestFirst()) {
            if (!type.equals(str(deal, "type"))) {
                continue;
            }
            if (r.has("kind") && !r.param("kind").equals(str(deal, "kind"))) {
                continue;
            }
            if (r.has("cowType") && !r.param("cowType").equals(str(deal, "cowType"))) {
                continue;
            }
            if (r.has("sex") && !r.param("sex").equals(str(deal, "sex"))) {
                continue;
            }
            if (r.has("weight") && !anyShared(r.param("weight"), str(deal, "weight"))) {
                continue;
            }
            if (r.has("searchData") && !matches(deal, r.param("searchData").trim())) {
                continue;
            }
            hits.add(deal);
        }
        return Reply.ok(page(hits, r.intParam("page", 1)));
    }

    private Reply info(Request r) {
        JsonObject deal;
        synchronized (this) {
            deal = server.find("deals", "dealId", r.param("dealId"));
        }
        if (deal == null) {
            return Reply.error(1, "该信息不存在或已删除");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"title", "price", "number", "desc", "contactName", "mobile", "address", "areaCode",
                "province", "city", "county", "kind", "cowType", "weight", "sex", "defaultPic", "ename"}) {
            data.addProperty(key, str(deal, key));
        }
        data.addProperty("publishTime", str(deal, "publishTime"));
        data.addProperty("priceUnitVal", str(deal, "priceUnit"));
        data.addProperty("priceUnit", label(PRICE_UNITS, str(deal, "priceUnit")));
        data.addProperty("numUnitVal", str(deal, "numUnit"));
        data.addProperty("numUnit", label(NUM_UNITS, str(deal, "numUnit")));
        data.addProperty("kindDisplay", server.kindName(str(deal, "kind")));
        data.addProperty("cowTypeDisplay", label(COW_TYPES, str(deal, "cowType")));
        data.addProperty("weightDisplay", weightNames(str(deal, "weight")));
        data.addProperty("sexDisplay", label(SEXES, str(deal, "sex")));
        data.add("allPics", allPics(deal));
        return Reply.ok(data);
    }

    /** Publishes a new offer, or with dealId saves the caller's own offer again. */
    private synchronized Reply submit(Request r) throws Exception {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        String type = r.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.error(1, "发布类型错误");
        }
        for (String key : new String[]{"title", "number", "contactName", "mobile", "areaCode"}) {
            if (!r.has(key)) {
                return Reply.error(1, "请填写完整的发布信息");
            }
        }
        if (r.intParam("number", 0) <= 0) {
            return Reply.error(1, "请输入正确的数量");
        }
        String address = r.param("address");
        if (!address.isEmpty() && (address.length() < 5 || address.length() > 60)) {
            return Reply.error(1, "请输入5-60字内的地址");
        }
        List<String> pics = split(r.param("pics"));
        List<String> videos = split(r.param("videos"));
        if ("1".equals(type)) {
            if (!r.has("price")) {
                return Reply.error(1, "请输入价格");
            }
            try {
                if (Double.parseDouble(r.param("price")) <= 0) {
                    return Reply.error(1, "请输入正确的价格");
                }
            } catch (NumberFormatException e) {
                return Reply.error(1, "请输入正确的价格");
            }
            if (pics.size() < 3 && videos.isEmpty()) {
                return Reply.error(1, "请上传至少3张图片或1个视频");
            }
        }
        JsonObject deal;
        if (r.has("dealId")) {
            deal = server.find("deals", "dealId", r.param("dealId"));
            if (deal == null || !str(deal, "userId").equals(str(r.user, "id"))) {
                return Reply.error(1, "该信息不存在或已删除");
            }
        } else {
            deal = new JsonObject();
            deal.addProperty("dealId", server.newId());
            deal.addProperty("userId", str(r.user, "id"));
            deal.addProperty("publishTime", now());
            server.table("deals").add(deal);
        }
        deal.addProperty("type", type);
        for (String key : new String[]{"title", "number", "numUnit", "desc", "contactName", "mobile", "address",
                "areaCode", "province", "city", "county", "kind", "cowType", "weight", "sex", "lat", "lng", "grapAddr"}) {
            deal.addProperty(key, r.param(key));
        }
        if ("1".equals(type)) {
            deal.addProperty("price", r.param("price"));
            deal.addProperty("priceUnit", r.param("priceUnit"));
            JsonArray picArray = new JsonArray();
            for (String pic : pics) {
                picArray.add(pic);
            }
            deal.add("pics", picArray);
            JsonArray videoArray = new JsonArray();
            for (String video : videos) {
                String[] coverAndVideo = video.split("#", 2);
                JsonObject item = new JsonObject();
                item.addProperty("pic", coverAndVideo[0]);
                item.addProperty("video", coverAndVideo.length > 1 ? coverAndVideo[1] : "");
                videoArray.add(item);
            }
            deal.add("videos", videoArray);
            String cover = r.param("defaultPic");
            if (cover.isEmpty()) {
                cover = !pics.isEmpty() ? pics.get(0) : str(videoArray.get(0).getAsJsonObject(), "pic");
            }
            deal.addProperty("defaultPic", cover);
        }
        JsonObject data = new JsonObject();
        data.addProperty("dealId", str(deal, "dealId"));
        data.addProperty("tips", "1".equals(type)
                ? "您的供应信息已发布，买家可在供应列表中看到并与您联系"
                : "您的求购信息已发布，卖家可在求购列表中看到并与您联系");
        return Reply.ok("发布成功", data);
    }

    /** The caller's own offers of one type, newest first. */
    private synchronized Reply myList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject deal : newestFirst()) {
            if (r.param("type").equals(str(deal, "type")) && str(deal, "userId").equals(str(r.user, "id"))) {
                mine.add(deal);
            }
        }
        JsonObject data = page(mine, r.intParam("page", 1));
        for (JsonElement row : data.getAsJsonArray("list")) {
            JsonObject item = row.getAsJsonObject();
            JsonObject deal = server.find("deals", "dealId", str(item, "dealId"));
            item.addProperty("userId", str(deal, "userId"));
            item.addProperty("type", str(deal, "type"));
            item.addProperty("number", str(deal, "number"));
        }
        return Reply.ok(data);
    }

    /** Puts the caller's offer back on top of the lists with a new publish time. */
    private synchronized Reply republish(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject deal = own(r, r.param("dealId"));
        if (deal == null) {
            return Reply.error(1, "该信息不存在或已删除");
        }
        JsonArray deals = server.table("deals");
        deals.remove(deal);
        deal.addProperty("publishTime", now());
        deals.add(deal);
        return Reply.ok("重新发布成功", null);
    }

    /** Deletes the caller's offers named in dealIds (comma separated). */
    private synchronized Reply delete(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        List<JsonObject> gone = new ArrayList<>();
        for (String id : split(r.param("dealIds"))) {
            JsonObject deal = own(r, id);
            if (deal == null) {
                return Reply.error(1, "该信息不存在或已删除");
            }
            gone.add(deal);
        }
        if (gone.isEmpty()) {
            return Reply.error(1, "请选择要删除的信息");
        }
        for (JsonObject deal : gone) {
            server.table("deals").remove(deal);
        }
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject own(Request r, String dealId) {
        JsonObject deal = server.find("deals", "dealId", dealId);
        if (deal == null || !str(deal, "userId").equals(str(r.user, "id"))) {
            return null;
        }
        return deal;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> deals = new ArrayList<>();
        for (JsonElement e : server.table("deals")) {
            deals.add(0, e.getAsJsonObject());
        }
        return deals;
    }

    /** One page of list rows: {page, pages, pSize, count, list}. */
    private JsonObject page(List<JsonObject> deals, int page) {
        int pages = (deals.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < deals.size() && i < page * PAGE_SIZE; i++) {
            list.add(row(deals.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pages", pages);
        data.addProperty("pSize", PAGE_SIZE);
        data.addProperty("count", deals.size());
        data.add("list", list);
        return data;
    }

    private JsonObject row(JsonObject deal) {
        JsonObject row = new JsonObject();
        row.addProperty("dealId", str(deal, "dealId"));
        row.addProperty("title", str(deal, "title"));
        row.addProperty("number", Integer.parseInt(str(deal, "number")));
        row.addProperty("numUnit", label(NUM_UNITS, str(deal, "numUnit")));
        row.addProperty("date", str(deal, "publishTime").split(" ")[0]);
        if ("1".equals(str(deal, "type"))) {
            row.addProperty("img", str(deal, "defaultPic"));
            row.addProperty("priceDisplay", "￥" + str(deal, "price") + label(PRICE_UNITS, str(deal, "priceUnit")));
        }
        return row;
    }

    /** The offer's cover first, then the other pictures, then each video with its cover. */
    private static JsonArray allPics(JsonObject deal) {
        JsonArray all = new JsonArray();
        if (deal.has("pics")) {
            for (JsonElement pic : deal.getAsJsonArray("pics")) {
                JsonObject item = new JsonObject();
                item.add("pic", pic);
                item.addProperty("video", "");
                all.add(item);
            }
        }
        if (deal.has("videos")) {
            for (JsonElement video : deal.getAsJsonArray("videos")) {
                all.add(video.getAsJsonObject().deepCopy());
            }
        }
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i).getAsJsonObject(), "pic").equals(str(deal, "defaultPic"))) {
                JsonArray coverFirst = new JsonArray();
                coverFirst.add(all.remove(i));
                coverFirst.addAll(all);
                return coverFirst;
            }
        }
        return all;
    }

    /** Whether the search text is in the offer's title, description, place or variety. */
    private boolean matches(JsonObject deal, String text) {
        String haystack = str(deal, "title") + " " + str(deal, "desc") + " " + str(deal, "province") + str(deal, "city")
                + str(deal, "county") + " " + server.kindName(str(deal, "kind"));
        return haystack.contains(text);
    }

    private static boolean anyShared(String wanted, String have) {
        List<String> codes = split(have);
        for (String code : split(wanted)) {
            if (codes.contains(code)) {
                return true;
            }
        }
        return false;
    }

    private static String weightNames(String weight) {
        StringBuilder names = new StringBuilder();
        for (String code : split(weight)) {
            String name = label(WEIGHTS, code);
            if (!name.isEmpty()) {
                names.append(names.length() > 0 ? "、" : "").append(name);
            }
        }
        return names.toString();
    }

    /** The label of a 1-based code, or "" for none. */
    private static String label(String[] labels, String code) {
        try {
            int i = Integer.parseInt(code.trim()) - 1;
            return i >= 0 && i < labels.length ? labels[i] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static List<String> split(String value) {
        List<String> parts = new ArrayList<>();
        for (String part : Arrays.asList(value.split(","))) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

}
