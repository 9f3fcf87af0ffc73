package com.selsarix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Endpoints of market and slaughterhouse administration. The markets and
 * slaughterhouses a user runs are in data.json's "adminMarkets" and "adminSlaughterhouses" (their
 * "adminIds" name the users); the trades are in "adminTrades" (each with its cows) and the
 * slaughter records in "adminSlaughters". Every statistic, list and report is computed from those
 * records when asked.
 */
public class AdminArea implements Area {
    private static final int PAGE_SIZE = 10;
    private static final String REPORT_HOST = "http://api.farm-service.example";

    @Override
    public void register(StubServer server) {
        server.route("/v1/tradeMarket/marketList", r -> mine(server, r, "adminMarkets"));
        server.route("/v1/tradeMarket/tradeDayList", r -> {
            List<Group> days = group(tradesOf(server, r.param("mId")), 10);
            JsonArray list = new JsonArray();
            for (Group day : page(days, r.intParam("page", 1))) {
                JsonObject row = new JsonObject();
                row.addProperty("tradeDate", day.key);
                row.addProperty("cowCount", String.valueOf(day.count));
                row.addProperty("amount", plain(day.amount));
                list.add(row);
            }
            JsonObject page = new JsonObject();
            page.addProperty("page", r.intParam("page", 1));
            page.addProperty("pageSize", PAGE_SIZE);
            page.addProperty("countPage", pages(days.size()));
            return Reply.ok(listData(page, list));
        });
        server.route("/v1/tradeMarket/tradeMonthList", r -> {
            List<Group> months = group(tradesOf(server, r.param("mId")), 7);
            JsonArray list = new JsonArray();
            for (Group month : page(months, r.intParam("page", 1))) {
                JsonObject row = new JsonObject();
                row.addProperty("months", month.key);
                row.addProperty("num", String.valueOf(month.count));
                row.addProperty("money", plain(month.amount));
                list.add(row);
            }
            JsonObject page = new JsonObject();
            page.addProperty("page", r.intParam("page", 1));
            page.addProperty("pages", pages(months.size()));
            page.addProperty("count", months.size());
            return Reply.ok(listData(page, list));
        });
        server.route("/v1/tradeMarket/dayShare", r -> shareUrl(server, "adminMarkets", r.param("mId"),
                r.param("tradeDate"), tradesOf(server, r.param("mId")), "market"));
        server.route("/v1/tradeMarket/MonthShare", r -> shareUrl(server, "adminMarkets", r.param("mId"),
                r.param("tradeDate"), tradesOf(server, r.param("mId")), "market"));
        server.route("/v1/tradeMarket/tradeList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject trade : tradesOf(server, r.param("mId"))) {
                String date = trade.get("tradeDate").getAsString();
                if ((r.has("startDate") && date.compareTo(r.param("startDate")) < 0)
                        || (r.has("endDate") && date.compareTo(r.param("endDate")) > 0)
                        || (r.has("buyer") && !trade.get("buyer").getAsString().contains(r.param("buyer")))) {
                    continue;
                }
                found.add(trade);
            }
            int p = r.intParam("p", 1);
            JsonArray list = new JsonArray();
            for (JsonObject trade : page(found, p)) {
                JsonObject row = new JsonObject();
                row.add("id", trade.get("id"));
                row.add("buyer", trade.get("buyer"));
                row.add("tradeDate", trade.get("tradeDate"));
                row.addProperty("cowCount", String.valueOf(trade.getAsJsonArray("cows").size()));
                row.addProperty("totalMoney", plain(total(trade)));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("p", p);
            data.addProperty("pageSize", PAGE_SIZE);
            data.addProperty("pages", pages(found.size()));
            data.addProperty("count", found.size());
            data.add("list", list);
            return Reply.ok(data);
        });
        server.route("/v1/tradeMarket/tradeListDetail", r -> {
            JsonObject trade = server.find("adminTrades", "id", r.param("id"));
            if (trade == null) {
                return Reply.error(1, "交易不存在");
            }
            JsonObject data = new JsonObject();
            data.add("tradeDate", trade.get("tradeDate"));
            data.add("showInfo", showInfo(trade));
            return Reply.ok(data);
        });

        server.route("/v1/slaughterDetail/mySlaughter", r -> mine(server, r, "adminSlaughterhouses"));
        server.route("/v1/slaughterDetail/slaughterDayList", r -> slaughterList(server, r, 10));
        server.route("/v1/slaughterDetail/slaughterMonthList", r -> slaughterList(server, r, 7));
        server.route("/v1/slaughterDetail/dayShare", r -> shareUrl(server, "adminSlaughterhouses",
                r.param("slauId"), r.param("slauDate"), slaughtersOf(server, r.param("slauId")), "slaughter"));
        server.route("/v1/slaughterDetail/monthShare", r -> shareUrl(server, "adminSlaughterhouses",
                r.param("slauId"), r.param("slauDate"), slaughtersOf(server, r.param("slauId")), "slaughter"));

        server.prefix("/report/", r -> report(server, r));
    }

    /** The markets or slaughterhouses the logged-in user runs: data{list[{id,name}]}. */
    private static Reply mine(StubServer server, Request r, String table) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table(table)) {
            JsonObject place = e.getAsJsonObject();
            if (place.getAsJsonArray("adminIds").contains(r.user.get("id"))) {
                JsonObject row = new JsonObject();
                row.add("id", place.get("id"));
                row.add("name", place.get("name"));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    private static Reply slaughterList(StubServer server, Request r, int keyLength) {
        List<Group> groups = group(slaughtersOf(server, r.param("slauId")), keyLength);
        JsonArray list = new JsonArray();
        for (Group group : page(groups, r.intParam("page", 1))) {
            JsonObject row = new JsonObject();
            row.addProperty("slauDate", group.key);
            row.addProperty("count", String.valueOf(group.count));
            row.addProperty("amount", plain(group.amount));
            list.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("page", r.intParam("page", 1));
        page.addProperty("pageSize", PAGE_SIZE);
        page.addProperty("countPage", pages(groups.size()));
        return Reply.ok(listData(page, list));
    }

    /**
     * data.url: the report page of the place for the day ("yyyy-MM-dd") or month ("yyyy-MM"), or ""
     * when nothing was traded or slaughtered then.
     */
    private static Reply shareUrl(StubServer server, String table, String id, String date,
                                  List<JsonObject> records, String kind) {
        if (server.find(table, "id", id) == null) {
            return Reply.error(1, "没有该记录");
        }
        String url = "";
        if (!inPeriod(records, date).isEmpty()) {
            url = REPORT_HOST + "/report/" + kind + "?id=" + encode(id) + "&date=" + encode(date);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return Reply.ok(data);
    }

    /** The report page a share url points at: the period's records and totals. */
    private static Reply report(StubServer server, Request r) {
        boolean market = r.path.equals("/report/market");
        if (!market && !r.path.equals("/report/slaughter")) {
            return null;
        }
        JsonObject place = server.find(market ? "adminMarkets" : "adminSlaughterhouses", "id", r.param("id"));
        if (place == null) {
            return null;
        }
        List<JsonObject> records = inPeriod(market ? tradesOf(server, r.param("id"))
                : slaughtersOf(server, r.param("id")), r.param("date"));
        StringBuilder rows = new StringBuilder();
        int head = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject record : records) {
            int count = count(record);
            BigDecimal money = market ? total(record) : record.get("amount").getAsBigDecimal();
            head += count;
            amount = amount.add(money);
            rows.append("<tr><td>").append(date(record)).append("</td><td>")
                    .append(market ? record.get("buyer").getAsString() : "").append("</td><td>")
                    .append(count).append("</td><td>").append(plain(money)).append("</td></tr>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + place.get("name").getAsString() + " " + r.param("date") + "</title></head><body>"
                + "<h3>" + place.get("name").getAsString() + " " + r.param("date") + "</h3>"
                + "<p>总头数：" + head + "头 总金额：" + plain(amount) + "元</p><table>" + rows + "</table>"
                + "</body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A trade's detail rows: the parties, then one group per cow, then the totals. */
    private static JsonArray showInfo(JsonObject trade) {
        JsonArray groups = new JsonArray();
        groups.add(strings("购买方：" + trade.get("buyer").getAsString(),
                "卖出方：" + trade.get("seller").getAsString()));
        for (JsonElement e : trade.getAsJsonArray("cows")) {
            JsonObject cow = e.getAsJsonObject();
            BigDecimal weight = cow.get("weight").getAsBigDecimal();
            BigDecimal price = cow.get("price").getAsBigDecimal();
            groups.add(strings("耳标号：" + cow.get("idno").getAsString(),
                    "品种：" + cow.get("breed").getAsString(),
                    "重量：" + plain(weight) + "公斤",
                    "单价：" + plain(price) + "元/公斤",
                    "金额：" + plain(weight.multiply(price)) + "元"));
        }
        groups.add(strings("总头数：" + trade.getAsJsonArray("cows").size() + "头",
                "总金额：" + plain(total(trade)) + "元"));
        return groups;
    }

    /** The market's trades, latest first. */
    private static List<JsonObject> tradesOf(StubServer server, String marketId) {
        return recordsOf(server, "adminTrades", "mId", marketId, "tradeDate");
    }

    /** The slaughterhouse's records, latest first. */
    private static List<JsonObject> slaughtersOf(StubServer server, String slaughterhouseId) {
        return recordsOf(server, "adminSlaughters", "slauId", slaughterhouseId, "slauDate");
    }

    private static List<JsonObject> recordsOf(StubServer server, String table, String field,
                                              String value, String dateField) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                records.add(e.getAsJsonObject());
            }
        }
        records.sort((a, b) -> b.get(dateField).getAsString().compareTo(a.get(dateField).getAsString()));
        return records;
    }

    private static String date(JsonObject record) {
        return (record.has("tradeDate") ? record.get("tradeDate") : record.get("slauDate")).getAsString();
    }

    /** Head of cattle in a trade (its cows) or a slaughter record (its count). */
    private static int count(JsonObject record) {
        return record.has("cows") ? record.getAsJsonArray("cows").size() : record.get("count").getAsInt();
    }

    private static BigDecimal total(JsonObject trade) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : trade.getAsJsonArray("cows")) {
            JsonObject cow = e.getAsJsonObject();
            total = total.add(cow.get("weight").getAsBigDecimal().multiply(cow.get("price").getAsBigDecimal()));
        }
        return total;
    }

    /** The records whose date starts with period ("yyyy-MM-dd" or "yyyy-MM"). */
    private static List<JsonObject> inPeriod(List<JsonObject> records, String period) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (!period.isEmpty() && date(record).startsWith(period)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Totals of the records per day (keyLength 10) or month (7), latest first. */
    private static List<Group> group(List<JsonObject> records, int keyLength) {
        Map<String, Group> groups = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JsonObject record : records) {
            String key = date(record).substring(0, keyLength);
            Group group = groups.computeIfAbsent(key, Group::new);
            group.count += count(record);
            group.amount = group.amount.add(record.has("cows") ? total(record)
                    : record.get("amount").getAsBigDecimal());
        }
        return new ArrayList<>(groups.values());
    }

    private static class Group {
        final String key;
        int count;
        BigDecimal amount = BigDecimal.ZERO;

        Group(String key) {
            this.key = key;
        }
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static JsonObject listData(JsonObject page, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.add("list", list);
        return data;
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
