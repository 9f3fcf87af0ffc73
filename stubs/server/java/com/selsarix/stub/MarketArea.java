package com.selsarix.stub;

import static com.selsarix.stub.StubServer.now;
import static com.selsarix.stub.StubServer.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Endpoints of trading markets and their quotes (/v1/trade/*), loans (/v1/loan/*), the
 * cow doctor's questions (/v1/question/*), the data map (/v1/farmMap/*, /v1/slaughterMap/*,
 * /v1/tradeMap/*) and the geocoding service the map's geocoder asks (/geocoder).
 * <p>
 * data.json keys: "markets" (with their trade types), "marketTrades" (one record per deal: date,
 * trade type, head count, weight in jin, money), "marketSellers" (cattle on sale at a market),
 * "loans", "questions" (with their answers and likes), "mapPlaces" (farms and slaughterhouses on the
 * map; markets are the trade places) and "mapCities" (the cities the map knows, with pinyin and
 * position). Quotes, averages, rises, daily volumes and counts are computed from the trades.
 */
public class MarketArea implements Area {
    private static final int PAGE_SIZE = 10;
    private static final String[] LOAN_STATUS = {"审核中", "已放款", "未通过"};

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("/v1/trade/marketList", this::marketList);
        server.route("/v1/trade/marketInfo", this::marketInfo);
        server.route("/v1/trade/quotationTrend", this::quotationTrend);
        server.route("/v1/trade/marketIntro", this::marketIntro);
        server.route("/v1/loan/loan", this::applyLoan);
        server.route("/v1/loan/list", this::loanList);
        server.route("/v1/loan/info", this::loanInfo);
        server.route("/v1/question/list", this::questionList);
        server.route("/v1/question/myList", this::myQuestions);
        server.route("/v1/question/createQuestion", this::createQuestion);
        server.route("/v1/question/questionInfo", this::questionInfo);
        server.route("/v1/question/likes", this::like);
        server.route("/v1/question/askAgain", this::askAgain);
        server.route("/v1/farmMap/farmPosition", r -> positions("farm", "farmMapId"));
        server.route("/v1/slaughterMap/positions", r -> positions("slaughter", "slaughterMapId"));
        server.route("/v1/tradeMap/positions", r -> positions("trade", "tradeMapId"));
        server.route("/v1/farmMap/farmDetail", r -> placeDetail("farm", r.param("farmMapId")));
        server.route("/v1/slaughterMap/detail", r -> placeDetail("slaughter", r.param("slaughterMapId")));
        server.route("/v1/tradeMap/detail", r -> placeDetail("trade", r.param("tradeMapId")));
        server.route("/v1/farmMap/cityList", this::cityList);
        server.route("/geocoder", this::geocode);
    }

    // ---------------------------------------------------------------- markets

    /** Markets in data order, a page at a time, with the daily volume worked out from their trades. */
    private synchronized Reply marketList(Request r) {
        List<JsonObject> markets = records("markets");
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject market : pageOf(markets, page)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "mCode", "name", "sName", "openDays", "address"}) {
                item.addProperty(key, str(market, key));
            }
            item.addProperty("tradeTypeStr", tradeTypeNames(market));
            item.addProperty("dailyTrading", String.valueOf(dailyVolume(str(market, "id"))));
            list.add(item);
        }
        JsonObject data = pageData(page, markets.size(), list);
        data.addProperty("count", String.valueOf(markets.size()));
        return Reply.ok(data);
    }

    /**
     * A market's picture, its quote per trade type on its latest trade day (average price per jin,
     * head count, change against the type's previous trade day; none before its first trade) and
     * the cattle on sale.
     */
    private synchronized Reply marketInfo(Request r) {
        JsonObject market = server.find("markets", "id", r.param("marketId"));
        if (market == null) {
            return Reply.error(1, "该交易市场不存在");
        }
        String id = str(market, "id");
        JsonObject data = new JsonObject();
        JsonObject img = new JsonObject();
        for (String size : new String[]{"small", "midel", "big"}) {
            img.addProperty(size, "http://api.farm-service.example/static/market" + id + "_" + size + ".png");
        }
        data.add("img", img);
        data.addProperty("introUrl", "/v1/trade/marketIntro?marketId=" + id);

        String latest = latestTradeDate(id);
        JsonObject tradeInfo = new JsonObject();
        tradeInfo.addProperty("tradeDate", latest == null ? "" : latest);
        JsonArray quotes = new JsonArray();
        for (JsonElement e : latest == null ? new JsonArray() : market.getAsJsonArray("tradeTypes")) {
            JsonObject type = e.getAsJsonObject();
            String tradeType = str(type, "value");
            Map<String, double[]> days = dailyTotals(id, tradeType);
            double[] today = days.get(latest);
            JsonObject quote = new JsonObject();
            quote.addProperty("mid", id);
            quote.addProperty("tradeType", tradeType);
            quote.addProperty("tradeTypeDisplay", str(type, "name"));
            quote.addProperty("tradeDate", latest);
            quote.addProperty("numbers", today == null ? 0 : (int) today[0]);
            quote.addProperty("avgUnitPrice", today == null ? "" : money(today[2] / today[1]));
            quote.addProperty("rise", today == null ? "" : money(rise(days, latest)));
            quotes.add(quote);
        }
        tradeInfo.add("list", quotes);
        data.add("tradeInfo", tradeInfo);

        JsonObject sellData = new JsonObject();
        JsonArray sellers = new JsonArray();
        int onSell = 0;
        for (JsonObject seller : records("marketSellers")) {
            if (id.equals(str(seller, "marketId"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"seller", "sellData", "contact", "remark"}) {
                    item.addProperty(key, str(seller, key));
                }
                item.addProperty("total", seller.get("total").getAsInt());
                onSell += seller.get("total").getAsInt();
                sellers.add(item);
            }
        }
        sellData.addProperty("totalOnSell", String.valueOf(onSell));
        sellData.add("list", sellers);
        data.add("sellData", sellData);
        return Reply.ok(data);
    }

    /**
     * The price and head-count lines of one trade type over the 30 days up to the market's latest
     * trade day ("-999" on days without trades), their axis ranges, and the trade days newest first.
     * Without any trade of the type there is no list, which the screen shows as empty.
     */
    private synchronized Reply quotationTrend(Request r) {
        String marketId = r.param("marketId");
        String tradeType = r.param("tradeType");
        Map<String, double[]> days = dailyTotals(marketId, tradeType);
        JsonObject data = new JsonObject();
        String latest = latestTradeDate(marketId);
        if (days.isEmpty() || latest == null) {
            return Reply.ok(data);
        }
        JsonArray priceX = new JsonArray();
        JsonArray volumeX = new JsonArray();
        List<Double> prices = new ArrayList<>();
        List<Double> volumes = new ArrayList<>();
        for (int back = 29; back >= 0; back--) {
            String day = addDays(latest, -back);
            double[] totals = days.get(day);
            JsonObject price = new JsonObject();
            price.addProperty("tradeDate", day);
            price.addProperty("avgUnitPrice", totals == null ? "-999" : money(totals[2] / totals[1]));
            priceX.add(price);
            JsonObject volume = new JsonObject();
            volume.addProperty("tradeDate", day);
            volume.addProperty("numbers", totals == null ? "-999" : String.valueOf((int) totals[0]));
            volumeX.add(volume);
            if (totals != null) {
                prices.add(totals[2] / totals[1]);
                volumes.add(totals[0]);
            }
        }
        data.add("priceLine", line(priceX, prices));
        data.add("volumeLine", line(volumeX, volumes));
        JsonArray list = new JsonArray();
        for (String day : new TreeSet<>(days.keySet()).descendingSet()) {
            double[] totals = days.get(day);
            JsonObject row = new JsonObject();
            row.addProperty("mid", marketId);
            row.addProperty("tradeType", tradeType);
            row.addProperty("tradeDate", day);
            row.addProperty("avgUnitPrice", money(totals[2] / totals[1]));
            row.addProperty("rise", money(rise(days, day)));
            row.addProperty("numbers", String.valueOf((int) totals[0]));
            list.add(row);
        }
        data.add("list", list);
        return Reply.ok(data);
    }

    /** A line's points and its Y axis: 4 steps of (max - min) / 4 between the lowest and highest value. */
    private static JsonObject line(JsonArray points, List<Double> values) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        double length = max > min ? (max - min) / 4 : Math.max(1, max / 10);
        JsonObject y = new JsonObject();
        y.addProperty("steps", 4);
        y.addProperty("length", money(length));
        y.addProperty("min", money(min));
        y.addProperty("max", money(max));
        JsonObject line = new JsonObject();
        line.add("xAixs", points);
        line.add("yAixs", y);
        return line;
    }

    private synchronized Reply marketIntro(Request r) {
        JsonObject market = server.find("markets", "id", r.param("marketId"));
        if (market == null) {
            return null;
        }
        return html(str(market, "name"), str(market, "intro") + "<br>地址：" + str(market, "address")
                + "<br>开集日：" + str(market, "openDays") + "<br>交易种类：" + tradeTypeNames(market));
    }

    private static String tradeTypeNames(JsonObject market) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : market.getAsJsonArray("tradeTypes")) {
            names.append(names.length() > 0 ? "、" : "").append(str(e.getAsJsonObject(), "name"));
        }
        return names.toString();
    }

    /** trade date -> {heads, weight in jin, money} of a market's trades (of one type, or of all for null). */
    private Map<String, double[]> dailyTotals(String marketId, String tradeType) {
        Map<String, double[]> days = new TreeMap<>();
        for (JsonObject trade : records("marketTrades")) {
            if (!marketId.equals(str(trade, "marketId")) || tradeType != null && !tradeType.equals(str(trade, "tradeType"))) {
                continue;
            }
            double[] totals = days.computeIfAbsent(str(trade, "tradeDate"), k -> new double[3]);
            totals[0] += trade.get("cowCount").getAsDouble();
            totals[1] += trade.get("weight").getAsDouble();
            totals[2] += trade.get("totalMoney").getAsDouble();
        }
        return days;
    }

    /** Change of the average price on day against the type's trade day before it (0 when none). */
    private static double rise(Map<String, double[]> days, String day) {
        String previous = ((TreeMap<String, double[]>) days).lowerKey(day);
        if (previous == null) {
            return 0;
        }
        double[] today = days.get(day);
        double[] before = days.get(previous);
        return round2(today[2] / today[1]) - round2(before[2] / before[1]);
    }

    private String latestTradeDate(String marketId) {
        Map<String, double[]> days = dailyTotals(marketId, null);
        return days.isEmpty() ? null : ((TreeMap<String, double[]>) days).lastKey();
    }

    /** Heads traded per trade day, on average. */
    private int dailyVolume(String marketId) {
        Map<String, double[]> days = dailyTotals(marketId, null);
        double heads = 0;
        for (double[] totals : days.values()) {
            heads += totals[0];
        }
        return days.isEmpty() ? 0 : (int) Math.round(heads / days.size());
    }

    // ---------------------------------------------------------------- loans

    /** Stores a loan application of the user's farm; it starts under review. */
    private synchronized Reply applyLoan(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        if (!farmOfUser(r)) {
            return Reply.error(1, "请选择您的牛场");
        }
        int expire = r.intParam("expire", 0);
        if (expire < 1 || expire > 12) {
            return Reply.error(1, "贷款期限为1-12个月");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.error(1, "请输入正确的贷款金额");
        }
        if (!r.has("todo") || !r.has("contact") || !r.has("contactMobile")) {
            return Reply.error(1, "请填写完整的贷款信息");
        }
        if (!r.param("contactMobile").matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号");
        }
        String id = server.newId();
        JsonObject loan = new JsonObject();
        loan.addProperty("id", id);
        loan.addProperty("orderId", "DK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        loan.addProperty("farmId", r.param("farmId"));
        loan.addProperty("userId", str(r.user, "id"));
        loan.addProperty("expire", String.valueOf(expire));
        loan.addProperty("amount", r.param("amount"));
        loan.addProperty("todo", r.param("todo"));
        loan.addProperty("contact", r.param("contact"));
        loan.addProperty("contactMobile", r.param("contactMobile"));
        loan.addProperty("remark", r.param("remark"));
        loan.addProperty("status", "0");
        loan.addProperty("ctime", now());
        server.table("loans").add(loan);
        return Reply.ok("提交成功", null);
    }

    /** The farm's loans, newest first. */
    private synchronized Reply loanList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        if (!farmOfUser(r)) {
            return Reply.error(1, "请选择您的牛场");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> loans = records("loans");
        for (int i = loans.size() - 1; i >= 0; i--) {
            JsonObject loan = loans.get(i);
            if (r.param("farmId").equals(str(loan, "farmId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(loan, "id"));
                item.addProperty("orderId", str(loan, "orderId"));
                item.addProperty("expire", str(loan, "expire") + "个月");
                item.addProperty("amount", str(loan, "amount") + "元");
                item.addProperty("status", loanStatus(loan));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** One loan of the farm: the application as entered, then its state. */
    private synchronized Reply loanInfo(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject loan = server.find("loans", "id", r.param("id"));
        if (loan == null || !farmOfUser(r) || !r.param("farmId").equals(str(loan, "farmId"))) {
            return Reply.error(1, "该贷款不存在");
        }
        JsonObject farm = server.find("farms", "farmId", str(loan, "farmId"));
        JsonArray list = new JsonArray();
        list.add(labelled("贷款单号", str(loan, "orderId")));
        list.add(labelled("贷款期限", str(loan, "expire") + "个月"));
        list.add(labelled("贷款金额", str(loan, "amount") + "元"));
        list.add(labelled("贷款用途", str(loan, "todo")));
        list.add(labelled("联系人", str(loan, "contact")));
        list.add(labelled("联系电话", str(loan, "contactMobile")));
        if (!str(loan, "remark").isEmpty()) {
            list.add(labelled("备注", str(loan, "remark")));
        }
        JsonArray more = new JsonArray();
        more.add(labelled("申请牛场", farm == null ? "" : str(farm, "farmName")));
        more.add(labelled("申请时间", str(loan, "ctime")));
        more.add(labelled("状态", loanStatus(loan)));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("moreInfo", more);
        return Reply.ok(data);
    }

    private static String loanStatus(JsonObject loan) {
        int status = Integer.parseInt(str(loan, "status"));
        return status >= 0 && status < LOAN_STATUS.length ? LOAN_STATUS[status] : "";
    }

    /** Whether the farmId sent is one of the user's farms. */
    private static boolean farmOfUser(Request r) {
        if (r.user.has("farmIds")) {
            for (JsonElement id : r.user.getAsJsonArray("farmIds")) {
                if (id.getAsString().equals(r.param("farmId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject labelled(String label, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("label", label);
        item.addProperty("value", value);
        return item;
    }

    // ---------------------------------------------------------------- questions

    /** Everyone's questions, latest activity first. */
    private synchronized Reply questionList(Request r) {
        List<JsonObject> questions = latestFirst(records("questions"));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject question : pageOf(questions, page)) {
            JsonObject asker = server.find("users", "id", str(question, "userId"));
            JsonObject item = new JsonObject();
            item.addProperty("questionId", str(question, "questionId"));
            item.addProperty("userSex", asker == null ? 0 : Integer.parseInt(str(asker, "sex")));
            item.addProperty("userName", asker == null ? "" : str(asker, "name"));
            item.addProperty("mtime", str(question, "mtime"));
            item.addProperty("content", str(question, "content"));
            list.add(item);
        }
        return Reply.ok(pagedQuestions(page, questions.size(), list));
    }

    /** The user's own questions, latest activity first, each saying whether its answers were read. */
    private synchronized Reply myQuestions(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject question : latestFirst(records("questions"))) {
            if (str(r.user, "id").equals(str(question, "userId"))) {
                mine.add(question);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject question : pageOf(mine, page)) {
            JsonObject item = new JsonObject();
            item.addProperty("questionId", str(question, "questionId"));
            item.addProperty("content", str(question, "content"));
            item.addProperty("mtime", str(question, "mtime"));
            item.addProperty("userIsRead", question.get("userIsRead").getAsInt());
            list.add(item);
        }
        return Reply.ok(pagedQuestions(page, mine.size(), list));
    }

    private synchronized Reply createQuestion(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        String content = r.param("content").trim();
        if (content.length() < 5) {
            return Reply.error(1, "问题描述至少5个字");
        }
        JsonArray pics = new JsonArray();
        for (String pic : r.param("pics").split(",")) {
            if (!pic.trim().isEmpty()) {
                pics.add(pic.trim());
            }
        }
        if (pics.size() > 3) {
            return Reply.error(1, "最多上传3张图片");
        }
        String time = now();
        JsonObject question = new JsonObject();
        question.addProperty("questionId", server.newId());
        question.addProperty("userId", str(r.user, "id"));
        question.addProperty("content", content);
        question.add("pics", pics);
        question.addProperty("lat", r.param("lat"));
        question.addProperty("lng", r.param("lng"));
        question.addProperty("grapAddr", r.param("grapAddr"));
        question.addProperty("ctime", time);
        question.addProperty("mtime", time);
        question.addProperty("userIsRead", 1);
        question.add("answers", new JsonArray());
        question.add("likes", new JsonArray());
        server.table("questions").add(question);
        return Reply.ok("提问成功", null);
    }

    /** A question with its thread; the asker reading it marks its answers read. */
    private synchronized Reply questionInfo(Request r) {
        JsonObject question = server.find("questions", "questionId", r.param("questionId"));
        if (question == null) {
            return Reply.error(1, "该问题不存在");
        }
        String userId = r.user == null ? "" : str(r.user, "id");
        boolean own = userId.equals(str(question, "userId"));
        if (own) {
            question.addProperty("userIsRead", 1);
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userId", "content", "mtime", "ctime"}) {
            info.addProperty(key, str(question, key));
        }
        info.addProperty("userIsRead", str(question, "userIsRead"));
        info.add("pics", question.get("pics"));
        JsonObject data = new JsonObject();
        data.add("questionInfo", info);
        data.add("questionAnswer", question.get("answers"));
        data.addProperty("isSelfQuestion", own ? "1" : "0");
        data.addProperty("isMylike", question.getAsJsonArray("likes").contains(new com.google.gson.JsonPrimitive(userId)) ? "1" : "0");
        data.addProperty("countLike", question.getAsJsonArray("likes").size());
        return Reply.ok(data);
    }

    /** One like per user and question. */
    private synchronized Reply like(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject question = server.find("questions", "questionId", r.param("questionId"));
        if (question == null) {
            return Reply.error(1, "该问题不存在");
        }
        com.google.gson.JsonPrimitive userId = new com.google.gson.JsonPrimitive(str(r.user, "id"));
        if (question.getAsJsonArray("likes").contains(userId)) {
            return Reply.error(1, "您已经赞过了");
        }
        question.getAsJsonArray("likes").add(userId);
        return Reply.ok("点赞成功", null);
    }

    /** The asker's follow-up question, once the question has an answer. */
    private synchronized Reply askAgain(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject question = server.find("questions", "questionId", r.param("qid"));
        if (question == null) {
            return Reply.error(1, "该问题不存在");
        }
        if (!str(r.user, "id").equals(str(question, "userId"))) {
            return Reply.error(1, "只能追问自己的问题");
        }
        if (question.getAsJsonArray("answers").size() == 0) {
            return Reply.error(1, "牛大夫还未回答，暂不能追问");
        }
        String content = r.param("content").trim();
        if (content.length() < 2) {
            return Reply.error(1, "追问内容至少2个字");
        }
        String time = now();
        JsonObject ask = new JsonObject();
        ask.addProperty("type", "2");
        ask.addProperty("content", content);
        ask.addProperty("ctime", time);
        question.getAsJsonArray("answers").add(ask);
        question.addProperty("mtime", time);
        return Reply.ok("追问成功", null);
    }

    private static List<JsonObject> latestFirst(List<JsonObject> questions) {
        List<JsonObject> sorted = new ArrayList<>(questions);
        sorted.sort((a, b) -> str(b, "mtime").compareTo(str(a, "mtime")));
        return sorted;
    }

    private static JsonObject pagedQuestions(int page, int count, JsonArray list) {
        JsonObject pageing = new JsonObject();
        pageing.addProperty("page", page);
        pageing.addProperty("pages", (count + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("pageing", pageing);
        data.add("list", list);
        return data;
    }

    // ---------------------------------------------------------------- data map

    /** The map's places of a kind: farms and slaughterhouses from "mapPlaces", markets as trade places. */
    private List<JsonObject> places(String kind) {
        List<JsonObject> places = new ArrayList<>();
        if ("trade".equals(kind)) {
            for (JsonObject market : records("markets")) {
                JsonObject place = market.deepCopy();
                place.addProperty("cowAmount", String.valueOf(dailyVolume(str(market, "id"))));
                places.add(place);
            }
        } else {
            for (JsonObject place : records("mapPlaces")) {
                if (kind.equals(str(place, "kind"))) {
                    places.add(place);
                }
            }
        }
        return places;
    }

    private synchronized Reply positions(String kind, String idKey) {
        JsonArray list = new JsonArray();
        for (JsonObject place : places(kind)) {
            JsonObject item = new JsonObject();
            item.addProperty(idKey, str(place, "id"));
            for (String key : new String[]{"lat", "lng", "name", "contactMobile"}) {
                item.addProperty(key, str(place, key));
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    private synchronized Reply placeDetail(String kind, String id) {
        for (JsonObject place : places(kind)) {
            if (str(place, "id").equals(id)) {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"name", "contactName", "contactMobile", "cowAmount", "address"}) {
                    data.addProperty(key, str(place, key));
                }
                data.addProperty("farmMapId", id);
                return Reply.ok(data);
            }
        }
        return Reply.error(1, "该地点不存在");
    }

    /** The cities holding places of the map kind, by pinyin, with their first letters as group keys. */
    private synchronized Reply cityList(Request r) {
        Map<String, JsonObject> cities = new TreeMap<>();
        for (JsonObject place : places(r.param("mapKind"))) {
            for (JsonObject city : records("mapCities")) {
                if (str(city, "city").equals(str(place, "city")) && str(city, "province").equals(str(place, "province"))) {
                    cities.put(str(city, "cityPY"), city);
                }
            }
        }
        JsonArray citys = new JsonArray();
        TreeSet<String> keys = new TreeSet<>();
        for (JsonObject city : cities.values()) {
            String first = str(city, "cityPY").substring(0, 1).toUpperCase(Locale.ROOT);
            JsonObject item = new JsonObject();
            item.addProperty("city", str(city, "city"));
            item.addProperty("province", str(city, "province"));
            item.addProperty("cityPY", str(city, "cityPY"));
            item.addProperty("pyFirst", first);
            citys.add(item);
            keys.add(first);
        }
        JsonArray groupKeys = new JsonArray();
        for (String key : keys) {
            groupKeys.add(key);
        }
        JsonObject data = new JsonObject();
        data.add("groupKeys", groupKeys);
        data.add("citys", citys);
        return Reply.ok(data);
    }

    /**
     * The geocoding service of the map stand-in: the position of a known city named by address,
     * lying in city (a city or province name; empty for anywhere).
     */
    private synchronized Reply geocode(Request r) {
        String area = r.param("city");
        for (JsonObject city : records("mapCities")) {
            boolean inArea = area.isEmpty() || area.equals(str(city, "province")) || area.equals(str(city, "city"));
            if (inArea && r.param("address").equals(str(city, "city"))) {
                JsonObject data = new JsonObject();
                data.add("lat", city.get("lat"));
                data.add("lng", city.get("lng"));
                return Reply.ok(data);
            }
        }
        return Reply.error(1, "未找到该地点");
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> records(String table) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            records.add(e.getAsJsonObject());
        }
        return records;
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JsonObject pageData(int page, int count, JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pSize", PAGE_SIZE);
        data.addProperty("pages", (count + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("list", list);
        return data;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", round2(value) + 0.0);
    }

    private static String addDays(String day, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            throw new IllegalArgumentException(day);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
        return Reply.file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
