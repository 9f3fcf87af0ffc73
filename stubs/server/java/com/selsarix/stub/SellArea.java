package com.selsarix.stub;

import static com.selsarix.stub.PurchaseArea.cowList;
import static com.selsarix.stub.PurchaseArea.cowsOfShipment;
import static com.selsarix.stub.PurchaseArea.daysBetween;
import static com.selsarix.stub.PurchaseArea.decimal;
import static com.selsarix.stub.PurchaseArea.money;
import static com.selsarix.stub.PurchaseArea.newestFirst;
import static com.selsarix.stub.PurchaseArea.orZero;
import static com.selsarix.stub.PurchaseArea.pageOf;
import static com.selsarix.stub.PurchaseArea.pages;
import static com.selsarix.stub.PurchaseArea.parse;
import static com.selsarix.stub.StubServer.sexName;
import static com.selsarix.stub.PurchaseArea.statusName;
import static com.selsarix.stub.StubServer.str;
import static com.selsarix.stub.PurchaseArea.sum;
import static com.selsarix.stub.PurchaseArea.withSeconds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of receiving shipments (/v1/IOutOrder/receive*) and sale orders
 * (/v1/iSaleOrder/*, /v1/ISaleOrder/*), served exactly as the app writes the paths. Shipments and
 * cows are PurchaseArea's records; sales live in data.json's "saleOrders", newest last. A received
 * cow stays 在栏 ("1") with its shipment set and can then be sold; a sold cow is 已出栏 ("2").
 */
public class SellArea implements Area {
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("/v1/IOutOrder/receiveSubmit", this::receiveSubmit);
        server.route("/v1/IOutOrder/receiveDetail", this::receiveDetail);
        server.route("/v1/iSaleOrder/list", this::saleList);
        server.route("/v1/iSaleOrder/sellingBeefs", this::sellingBeefs);
        server.route("/v1/ISaleOrder/saleSubmit", this::saleSubmit);
        server.route("/v1/iSaleOrder/info", this::saleInfo);
        server.route("/v1/iSaleOrder/orderBeefs", this::saleBeefs);
        server.route("/v1/ISaleOrder/updateSubmit", this::updateSubmit);
    }

    // ---------------------------------------------------------------- receipts

    /** Receives a shipment in transit; lost is a JSON list of the missing cows with a reason each. */
    private synchronized Reply receiveSubmit(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject out = server.find("outOrders", "outId", r.param("orderAutoId"));
        if (out == null) {
            return Reply.error(1, "出库单不存在");
        }
        if (!"1".equals(str(out, "status"))) {
            return Reply.error(1, "该出库单已收货");
        }
        String receiveTime = withSeconds(r.param("receiveTime"));
        if (parse(receiveTime) == null) {
            return Reply.error(1, "请选择收货时间");
        }
        if (r.param("receiver").trim().isEmpty() || r.param("receiverMobile").trim().isEmpty()) {
            return Reply.error(1, "请输入收货人及电话");
        }
        List<JsonObject> cows = cowsOfShipment(server, out);
        Map<JsonObject, String> missing = new IdentityHashMap<>();
        if (r.has("lost")) {
            JsonArray lost;
            try {
                lost = JsonParser.parseString(r.param("lost")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Reply.error(1, "缺失牛只信息有误");
            }
            for (JsonElement e : lost) {
                JsonObject cow = server.find("beefs", "beefId", str(e.getAsJsonObject(), "beefId"));
                String reason = str(e.getAsJsonObject(), "receiveMissReason").trim();
                if (cow == null || !cows.contains(cow)) {
                    return Reply.error(1, "缺失牛只不在该出库单中");
                }
                if (reason.length() < 2 || reason.length() > 10) {
                    return Reply.error(1, "请输入原因 , 2-10字");
                }
                missing.put(cow, reason);
            }
        }
        for (JsonObject cow : cows) {
            String reason = missing.get(cow);
            if (reason != null) {
                cow.addProperty("status", "4");
                cow.addProperty("receiveMissReason", reason);
            } else {
                cow.addProperty("status", "1");
                cow.addProperty("receiveTime", receiveTime);
            }
        }
        out.addProperty("status", "2");
        out.addProperty("receiveTime", receiveTime);
        out.addProperty("receiver", r.param("receiver").trim());
        out.addProperty("receiverMobile", r.param("receiverMobile").trim());
        out.addProperty("receiveRemark", r.param("receiveRemark").trim());
        return Reply.ok("收货成功", new JsonObject());
    }

    private synchronized Reply receiveDetail(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject out = server.find("outOrders", "outId", r.param("orderAutoId"));
        if (out == null) {
            return Reply.error(1, "出库单不存在");
        }
        if (!"2".equals(str(out, "status"))) {
            return Reply.error(1, "该出库单尚未收货");
        }
        List<JsonObject> cows = cowsOfShipment(server, out);
        int received = 0;
        for (JsonObject cow : cows) {
            if (!"4".equals(str(cow, "status"))) {
                received++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("outId", str(out, "outId"));
        info.addProperty("orderId", str(out, "orderId"));
        info.addProperty("cowNum", cows.size());
        info.addProperty("receivedNum", received);
        for (String key : new String[]{"receiveTime", "receiver", "receiverMobile", "receiveRemark"}) {
            info.addProperty(key, str(out, key));
        }
        JsonObject data = new JsonObject();
        data.add("detailInfo", info);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- sale orders

    /** Sale orders, newest first: all of them or the caller's ("listType" mine). */
    private synchronized Reply saleList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        boolean mine = "mine".equals(r.param("listType"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject sale : newestFirst(server, "saleOrders")) {
            if (!mine || str(sale, "userId").equals(str(r.user, "id"))) {
                hits.add(sale);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject sale : pageOf(hits, page)) {
            JsonObject item = summary(sale);
            JsonObject owner = server.find("users", "id", str(sale, "userId"));
            item.addProperty("userId", str(sale, "userId"));
            item.addProperty("userName", owner == null ? "" : str(owner, "name"));
            item.addProperty("total", item.get("totalCount").getAsString());
            list.add(item);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("count", hits.size());
        counts.addProperty("page", page);
        counts.addProperty("pageSize", PurchaseArea.PAGE_SIZE);
        counts.addProperty("countPage", pages(hits.size()));
        JsonObject data = new JsonObject();
        data.add("pages", counts);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The received cows not sold yet, grouped by shipment. */
    private synchronized Reply sellingBeefs(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        Map<String, JsonArray> byShipment = new LinkedHashMap<>();
        for (JsonElement e : server.table("beefs")) {
            JsonObject cow = e.getAsJsonObject();
            if (!sellable(cow)) {
                continue;
            }
            JsonObject beef = new JsonObject();
            for (String key : new String[]{"beefId", "idno", "sex", "totalPrice", "buyOrderId", "outOrderId", "receiveTime",
                    "saleTotalPrice", "saleUnitPrice"}) {
                beef.addProperty(key, str(cow, key));
            }
            beef.addProperty("kind", PurchaseArea.parseLong(str(cow, "kind")));
            beef.addProperty("status", PurchaseArea.parseLong(str(cow, "status")));
            beef.addProperty("kindDisplay", server.kindName(str(cow, "kind")));
            beef.addProperty("sexDisplay", sexName(str(cow, "sex")));
            beef.addProperty("statusDisplay", statusName(str(cow, "status")));
            byShipment.computeIfAbsent(str(cow, "outOrderId"), k -> new JsonArray()).add(beef);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> group : byShipment.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("outOrderId", group.getKey());
            item.addProperty("count", String.valueOf(group.getValue().size()));
            item.add("beefs", group.getValue());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /**
     * Makes a sale order of the chosen cows (saleInfo: JSON list of {id, totalPrice, unitPrice}).
     * Head counts, the cows' total and the feeding cost are worked out here from the records.
     */
    private synchronized Reply saleSubmit(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        Reply wrong = checkForm(r);
        if (wrong != null) {
            return wrong;
        }
        JsonArray saleInfo;
        try {
            saleInfo = JsonParser.parseString(r.param("saleInfo")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.error(1, "请选择售出牛只");
        }
        if (saleInfo.size() == 0) {
            return Reply.error(1, "请选择售出牛只");
        }
        List<JsonObject> cows = new ArrayList<>();
        List<BigDecimal> prices = new ArrayList<>();
        for (JsonElement e : saleInfo) {
            JsonObject cow = server.find("beefs", "beefId", str(e.getAsJsonObject(), "id"));
            if (cow == null || !sellable(cow) || cows.contains(cow)) {
                return Reply.error(1, "牛只" + (cow == null ? "" : str(cow, "idno")) + "不能售出");
            }
            BigDecimal price = decimal(str(e.getAsJsonObject(), "totalPrice"));
            if (price == null || price.signum() <= 0) {
                return Reply.error(1, "请输入牛只" + str(cow, "idno") + "的售出价格");
            }
            cows.add(cow);
            prices.add(price);
        }
        JsonObject sale = new JsonObject();
        sale.addProperty("saleId", server.newId());
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        sale.addProperty("saleOrderId", "XS" + day + String.format("%04d", server.table("saleOrders").size() + 1));
        sale.addProperty("userId", str(r.user, "id"));
        sale.addProperty("payWay", "1");
        server.table("saleOrders").add(sale);
        for (int i = 0; i < cows.size(); i++) {
            JsonObject cow = cows.get(i);
            cow.addProperty("status", "2");
            cow.addProperty("saleOrderId", str(sale, "saleOrderId"));
            cow.addProperty("saleTotalPrice", prices.get(i).toPlainString());
            cow.addProperty("saleUnitPrice", str(saleInfo.get(i).getAsJsonObject(), "unitPrice"));
        }
        fill(sale, r);
        JsonObject data = new JsonObject();
        data.addProperty("saleId", str(sale, "saleId"));
        data.addProperty("saleOrderId", str(sale, "saleOrderId"));
        return Reply.ok("新建销售单成功", data);
    }

    /** Saves a sale order's fees, seller, time and customer; its cows stay as they were sold. */
    private synchronized Reply updateSubmit(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject sale = server.find("saleOrders", "saleId", r.param("id"));
        if (sale == null) {
            return Reply.error(1, "销售单不存在");
        }
        if (!str(sale, "userId").equals(str(r.user, "id"))) {
            return Reply.error(1, "只能编辑自己的销售单");
        }
        Reply wrong = checkForm(r);
        if (wrong != null) {
            return wrong;
        }
        fill(sale, r);
        JsonObject data = new JsonObject();
        data.addProperty("saleId", str(sale, "saleId"));
        return Reply.ok("销售单修改成功", data);
    }

    private static Reply checkForm(Request r) {
        if (r.param("customer").trim().length() < 2) {
            return Reply.error(1, "客户名称最少2个字");
        }
        if (r.has("customerAddress") && r.param("customerAddress").trim().length() < 4) {
            return Reply.error(1, "客户地址最少4个字");
        }
        if (decimal(r.param("fee")) == null) {
            return Reply.error(1, "请输入其它销售费用");
        }
        if (decimal(r.param("sellFeedFee")) == null) {
            return Reply.error(1, "请输入在售饲养费");
        }
        if (r.param("saler").trim().isEmpty()) {
            return Reply.error(1, "请输入销售人");
        }
        if (parse(withSeconds(r.param("saleTime"))) == null) {
            return Reply.error(1, "请选择售出时间");
        }
        return null;
    }

    /** Stores the form's fields and works out the feeding cost: days since receipt × daily fee, per cow. */
    private void fill(JsonObject sale, Request r) {
        sale.addProperty("saleTime", withSeconds(r.param("saleTime")));
        sale.addProperty("saler", r.param("saler").trim());
        sale.addProperty("fee", r.param("fee"));
        sale.addProperty("sellFeedFee", r.param("sellFeedFee"));
        sale.addProperty("customer", r.param("customer").trim());
        sale.addProperty("customerMobile", r.param("customerMobile").trim());
        sale.addProperty("customerAddress", r.param("customerAddress").trim());
        sale.addProperty("remark", r.param("remark").trim());
        long days = 0;
        for (JsonObject cow : cowsOfSale(sale)) {
            days += daysBetween(str(cow, "receiveTime"), str(sale, "saleTime"));
        }
        sale.addProperty("sellFeedFeeTotal", money(orZero(r.param("sellFeedFee")).multiply(BigDecimal.valueOf(days))));
    }

    private synchronized Reply saleInfo(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject sale = server.find("saleOrders", "saleId", r.param("saleId"));
        if (sale == null) {
            return Reply.error(1, "销售单不存在");
        }
        JsonObject data = summary(sale);
        data.addProperty("fee", money(orZero(str(sale, "fee"))));
        data.addProperty("sellFeedFee", str(sale, "sellFeedFee"));
        data.addProperty("sellFeedFeeTotal", str(sale, "sellFeedFeeTotal"));
        data.addProperty("customer", str(sale, "customer"));
        data.addProperty("customerMobile", PurchaseArea.orNone(str(sale, "customerMobile")));
        data.addProperty("customerAddress", PurchaseArea.orNone(str(sale, "customerAddress")));
        data.addProperty("remark", str(sale, "remark"));
        data.addProperty("isEditable", str(sale, "userId").equals(str(r.user, "id")) ? "1" : "0");
        return Reply.ok(data);
    }

    private synchronized Reply saleBeefs(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject sale = server.find("saleOrders", "saleOrderId", r.param("saleOrderId"));
        if (sale == null) {
            return Reply.error(1, "销售单不存在");
        }
        return Reply.ok(cowList(server, cowsOfSale(sale)));
    }

    /** The fields a sale order's list row and detail share, counted from its cows. */
    private JsonObject summary(JsonObject sale) {
        List<JsonObject> cows = cowsOfSale(sale);
        int male = 0;
        for (JsonObject cow : cows) {
            if ("1".equals(str(cow, "sex"))) {
                male++;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("saleId", str(sale, "saleId"));
        item.addProperty("saleOrderId", str(sale, "saleOrderId"));
        item.addProperty("totalCount", String.valueOf(cows.size()));
        item.addProperty("maleCount", String.valueOf(male));
        item.addProperty("femaleCount", String.valueOf(cows.size() - male));
        item.addProperty("totalPrice", money(sum(cows, "saleTotalPrice")));
        item.addProperty("saleTime", str(sale, "saleTime"));
        item.addProperty("saler", str(sale, "saler"));
        item.addProperty("payWay", str(sale, "payWay"));
        item.addProperty("payWayDisplay", "现结");
        return item;
    }

    private List<JsonObject> cowsOfSale(JsonObject sale) {
        List<JsonObject> cows = new ArrayList<>();
        for (JsonElement e : server.table("beefs")) {
            if (str(e.getAsJsonObject(), "saleOrderId").equals(str(sale, "saleOrderId"))) {
                cows.add(e.getAsJsonObject());
            }
        }
        return cows;
    }

    /** Received at the end of a shipment and not sold yet. */
    private static boolean sellable(JsonObject cow) {
        return "1".equals(str(cow, "status")) && !str(cow, "outOrderId").isEmpty();
    }
}
