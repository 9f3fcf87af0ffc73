/*
 * Serves the purchase-order, cow, shipment and statistics routes of this stub server from the JSON
 * tables that StubServer holds, and changes those tables in place. register must run first,
 * because it sets the server field that every handler reads. Each JSON handler is synchronized and
 * replies not-logged-in when the request has no user. Cows are joined to orders, shipments and
 * sales by scanning the beefs table on buyOrderId, outOrderId and saleOrderId. shippable() decides
 * which cows may be edited, deleted or shipped, and outSubmit sets shipped cows to status "3".
 * Lists come newest first in pages of ten, and both statistics pages are HTML tables worked out
 * from the stored records.
 */
package com.selsarix.stub;

import static com.selsarix.stub.StubServer.sexName;
import static com.selsarix.stub.StubServer.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of purchase orders and their cows (/v1/IBuyOrder, /v1/iBuyOrder, /v1/iBeef),
 * shipments (/v1/iOutOrder, /v1/IOutOrder/outSubmit) and the statistics pages. Paths are served
 * exactly as the app writes them. Records live in data.json's "buyOrders", "beefs", "outOrders"
 * (and "saleOrders", served by SellArea), newest last.
 *
 * A cow's status: "1" 在栏 (bought and not shipped, or received at the other end), "3" 运输中,
 * "2" 已出栏 (sold), "4" 缺失 (missing at receipt). A cow refers to its purchase order by the
 * order's orderId (buyOrderId), to its shipment by the shipment's orderId (outOrderId) and to its
 * sale by the sale's saleOrderId.
 */
public class PurchaseArea implements Area {
    static final int PAGE_SIZE = 10;

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("/v1/IBuyOrder/orderList", this::orderList);
        server.route("/v1/IBuyOrder/createOrder", this::createOrder);
        server.route("/v1/iBuyOrder/orderBeefList", this::orderBeefList);
        server.route("/v1/iBuyOrder/update", this::updateOther);
        server.route("/v1/iBuyOrder/view", this::viewOther);
        server.route("/v1/iBuyOrder/picSubmit", this::picSubmit);
        server.route("/v1/iBeef/beefSubmit", this::beefSubmit);
        server.route("/v1/iBeef/beefDel", this::beefDel);
        server.route("/v1/iBeef/info2", this::beefInfo);
        server.route("/v1/iBeef/search", this::search);
        server.route("/v1/iOutOrder/orderList", this::outList);
        server.route("/v1/iOutOrder/selectableBeefs", this::selectableBeefs);
        server.route("/v1/IOutOrder/outSubmit", this::outSubmit);
        server.route("/v1/iOutOrder/info", this::outInfo);
        server.route("/v1/iOutOrder/orderBeefs", this::outBeefs);
        server.route("/v1/statistics/monthReport", r -> Reply.file(monthReport(), "text/html; charset=utf-8"));
        server.route("/v1/statistics/dealReport", r -> Reply.file(dealReport(), "text/html; charset=utf-8"));
    }

    // ---------------------------------------------------------------- purchase orders

    /** Purchase orders, newest first: all of them or the caller's ("listType" mine). */
    private synchronized Reply orderList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        boolean mine = "mine".equals(r.param("listType"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject order : newestFirst(server, "buyOrders")) {
            if (!mine || str(order, "userId").equals(str(r.user, "id"))) {
                hits.add(order);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject order : pageOf(hits, page)) {
            List<JsonObject> cows = cowsOfOrder(order);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(order, "id"));
            item.addProperty("orderId", str(order, "orderId"));
            item.addProperty("isExtInfo", str(order, "isExtInfo"));
            item.addProperty("totalMoney", money(sum(cows, "totalPrice")));
            item.addProperty("userId", str(order, "userId"));
            item.addProperty("date", str(order, "buyTime"));
            item.addProperty("farmName", str(order, "farmName"));
            item.addProperty("number", String.valueOf(cows.size()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pSize", PAGE_SIZE);
        data.addProperty("pages", pages(hits.size()));
        data.addProperty("count", hits.size());
        data.add("list", list);
        return Reply.ok(data);
    }

    private synchronized Reply createOrder(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        if (r.param("name").trim().isEmpty()) {
            return Reply.error(1, "请输入采购单名称");
        }
        if (r.param("buyer").trim().isEmpty()) {
            return Reply.error(1, "请输入采购人");
        }
        String buyTime = withSeconds(r.param("buyTime"));
        if (parse(buyTime) == null) {
            return Reply.error(1, "请选择采购时间");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", server.newId());
        order.addProperty("orderId", number("CG", "buyOrders"));
        order.addProperty("name", r.param("name").trim());
        order.addProperty("buyer", r.param("buyer").trim());
        order.addProperty("buyTime", buyTime);
        order.addProperty("userId", str(r.user, "id"));
        order.addProperty("farmName", str(r.user, "belongName"));
        order.addProperty("isExtInfo", "0");
        server.table("buyOrders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", str(order, "orderId"));
        return Reply.ok("新建采购单成功", data);
    }

    /** One purchase order's summary and its cows. */
    private synchronized Reply orderBeefList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject order = server.find("buyOrders", "orderId", r.param("orderId"));
        if (order == null) {
            return Reply.error(1, "采购单不存在");
        }
        List<JsonObject> cows = cowsOfOrder(order);
        int inStock = 0;
        JsonArray list = new JsonArray();
        for (JsonObject cow : cows) {
            if (shippable(cow)) {
                inStock++;
            }
            JsonObject item = cowView(cow);
            boolean changeable = shippable(cow) && str(order, "userId").equals(str(r.user, "id"));
            item.addProperty("isDeletable", changeable);
            item.addProperty("isEditable", changeable);
            list.add(item);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("farmName", str(order, "farmName"));
        counts.addProperty("orderId", str(order, "orderId"));
        counts.addProperty("buyer", str(order, "buyer"));
        counts.addProperty("buyTime", str(order, "buyTime"));
        counts.addProperty("total", String.valueOf(cows.size()));
        counts.addProperty("inBeefNum", String.valueOf(inStock));
        counts.addProperty("outBeefNum", String.valueOf(cows.size() - inStock));
        JsonObject data = new JsonObject();
        data.add("counts", counts);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Saves an order's other info (settlement, fees, contract photos, remark): the owner only. */
    private synchronized Reply updateOther(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject order = server.find("buyOrders", "id", r.param("id"));
        if (order == null) {
            return Reply.error(1, "采购单不存在");
        }
        if (!str(order, "userId").equals(str(r.user, "id"))) {
            return Reply.error(1, "只能完善自己的采购单");
        }
        String payWay = r.param("payWay");
        if (!"1".equals(payWay) && !"2".equals(payWay)) {
            return Reply.error(1, "请选择结算方式");
        }
        if (decimal(r.param("transitFee")) == null) {
            return Reply.error(1, "请输入采购运输费用");
        }
        if (r.has("otherFee") && decimal(r.param("otherFee")) == null) {
            return Reply.error(1, "请输入正确的其他采购费用");
        }
        List<String> pics = split(r.param("contractPics"));
        if (pics.isEmpty()) {
            return Reply.error(1, "请上传采购合同照片");
        }
        String finishPayTime = "2".equals(payWay) && r.has("finishPayTime") ? withSeconds(r.param("finishPayTime")) : "";
        order.addProperty("payWay", payWay);
        order.addProperty("finishPayTime", finishPayTime);
        order.addProperty("transitFee", r.param("transitFee"));
        order.addProperty("otherFee", r.has("otherFee") ? r.param("otherFee") : "0");
        order.addProperty("remark", r.param("remark"));
        order.add("contractPics", array(pics));
        order.addProperty("isExtInfo", "1");
        return Reply.ok("保存成功", new JsonObject());
    }

    /** An order's other info as ShowOtherInfoActivity shows it, with the fields the editor takes. */
    private synchronized Reply viewOther(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject order = server.find("buyOrders", "id", r.param("id"));
        if (order == null) {
            return Reply.error(1, "采购单不存在");
        }
        if (!"1".equals(str(order, "isExtInfo"))) {
            return Reply.error(1, "该采购单尚未完善其他信息");
        }
        BigDecimal cowsMoney = sum(cowsOfOrder(order), "totalPrice");
        BigDecimal transit = orZero(str(order, "transitFee"));
        BigDecimal other = orZero(str(order, "otherFee"));
        boolean later = "2".equals(str(order, "payWay"));
        String finish = str(order, "finishPayTime").isEmpty() ? "无" : str(order, "finishPayTime");

        JsonArray showInfo = new JsonArray();
        showInfo.add(labelValue("采购单号", str(order, "orderId")));
        showInfo.add(labelValue("买入牛只总价", money(cowsMoney) + "元"));
        showInfo.add(labelValue("结算方式", later ? "后结" : "现结"));
        if (later) {
            showInfo.add(labelValue("后结时间", finish));
        }
        showInfo.add(labelValue("采购运输费用", money(transit) + "元"));
        showInfo.add(labelValue("其他采购费用", money(other) + "元"));
        showInfo.add(labelValue("采购成本总计", money(cowsMoney.add(transit).add(other)) + "元"));

        JsonObject details = new JsonObject();
        details.addProperty("id", str(order, "id"));
        details.addProperty("totalMoney", money(cowsMoney));
        details.addProperty("payWay", str(order, "payWay"));
        details.addProperty("payWayDisplay", later ? "后结" : "现结");
        details.addProperty("finishPayTime", finish);
        details.addProperty("transitFee", str(order, "transitFee"));
        details.addProperty("otherFee", str(order, "otherFee"));

        JsonObject funcInfo = new JsonObject();
        funcInfo.addProperty("isEdit", str(order, "userId").equals(str(r.user, "id")) ? "1" : "0");
        JsonObject data = new JsonObject();
        data.add("funcInfo", funcInfo);
        data.add("showInfo", showInfo);
        data.add("contractPics", order.has("contractPics") ? order.get("contractPics") : new JsonArray());
        data.addProperty("remark", str(order, "remark"));
        data.add("details", details);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- cows

    /** Adds a cow to one of the caller's orders, or with beefId saves a cow not yet shipped. */
    private synchronized Reply beefSubmit(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject order = server.find("buyOrders", "orderId", r.param("buyOrderId"));
        if (order == null) {
            return Reply.error(1, "采购单不存在");
        }
        if (!str(order, "userId").equals(str(r.user, "id"))) {
            return Reply.error(1, "只能给自己的采购单添加牛只");
        }
        JsonObject cow = null;
        if (r.has("beefId")) {
            cow = server.find("beefs", "beefId", r.param("beefId"));
            if (cow == null || !shippable(cow)) {
                return Reply.error(1, "该牛只不能编辑");
            }
        }
        String idno = r.param("idno").trim();
        if (idno.isEmpty()) {
            return Reply.error(1, "请输入牛只编号");
        }
        JsonObject same = server.find("beefs", "idno", idno);
        if (same != null && same != cow) {
            return Reply.error(1, "牛只编号已存在");
        }
        if (server.kindName(r.param("kind")).isEmpty()) {
            return Reply.error(1, "请选择牛只品种");
        }
        if (!"1".equals(r.param("sex")) && !"2".equals(r.param("sex"))) {
            return Reply.error(1, "请选择牛只性别");
        }
        BigDecimal total = decimal(r.param("totalPrice"));
        BigDecimal unit = decimal(r.param("unitPrice"));
        if (total == null || total.signum() <= 0 || unit == null || unit.signum() <= 0) {
            return Reply.error(1, "请输入正确的买入价格和单价");
        }
        boolean add = cow == null;
        if (add) {
            cow = new JsonObject();
            cow.addProperty("beefId", server.newId());
            cow.addProperty("status", "1");
            cow.addProperty("buyOrderId", str(order, "orderId"));
            server.table("beefs").add(cow);
        }
        cow.addProperty("idno", idno);
        cow.addProperty("kind", r.param("kind"));
        cow.addProperty("sex", r.param("sex"));
        cow.addProperty("totalPrice", r.param("totalPrice"));
        cow.addProperty("unitPrice", r.param("unitPrice"));
        // 体重（kg）= 总价 / 单价（元/斤）/ 2
        cow.addProperty("weight", total.divide(unit, 4, RoundingMode.DOWN).divide(BigDecimal.valueOf(2), 2, RoundingMode.DOWN).toPlainString());
        cow.addProperty("sourceName", r.param("sourceName"));
        cow.addProperty("sourcePhone", r.param("sourcePhone"));
        setPhotos(cow, r);
        JsonObject data = new JsonObject();
        data.addProperty("beefId", str(cow, "beefId"));
        return Reply.ok(add ? "添加成功" : "修改成功", data);
    }

    private synchronized Reply beefDel(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject cow = server.find("beefs", "beefId", r.param("beefId"));
        if (cow == null) {
            return Reply.error(1, "牛只不存在");
        }
        JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
        if (!shippable(cow) || order == null || !str(order, "userId").equals(str(r.user, "id"))) {
            return Reply.error(1, "该牛只不能删除");
        }
        server.table("beefs").remove(cow);
        return Reply.ok("删除成功", new JsonObject());
    }

    /** Replaces a cow's photos and cover. */
    private synchronized Reply picSubmit(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject cow = server.find("beefs", "beefId", r.param("beefId"));
        if (cow == null) {
            return Reply.error(1, "牛只不存在");
        }
        setPhotos(cow, r);
        return Reply.ok("照片上传成功", new JsonObject());
    }

    private static void setPhotos(JsonObject cow, Request r) {
        List<String> photos = split(r.param("photos"));
        cow.add("photos", array(photos));
        String cover = r.param("defaultPic");
        cow.addProperty("defaultPic", photos.contains(cover) ? cover : photos.isEmpty() ? "" : photos.get(0));
    }

    /** A cow's photos and what its purchase, shipment, sale and other info recorded. */
    private synchronized Reply beefInfo(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject cow = server.find("beefs", "beefId", r.param("beefId"));
        if (cow == null) {
            return Reply.error(1, "牛只不存在");
        }
        JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
        JsonObject out = server.find("outOrders", "orderId", str(cow, "outOrderId"));
        JsonObject sale = server.find("saleOrders", "saleOrderId", str(cow, "saleOrderId"));

        JsonObject banner = new JsonObject();
        banner.addProperty("status", str(cow, "status"));
        banner.addProperty("buyOrderId", str(cow, "buyOrderId"));
        banner.addProperty("outOrderId", str(cow, "outOrderId"));
        banner.addProperty("saleOrderId", str(cow, "saleOrderId"));
        banner.add("photos", cow.has("photos") ? cow.get("photos") : new JsonArray());

        JsonObject detailInfo = new JsonObject();
        JsonArray buy = new JsonArray();
        List<JsonArray> buyRows = new ArrayList<>();
        if (order != null) {
            buyRows.add(rows("采购单号", str(order, "orderId"), "采购地点", str(order, "farmName"),
                    "采购人", str(order, "buyer"), "采购时间", trimSeconds(str(order, "buyTime"))));
        }
        buyRows.add(rows("牛只编号", str(cow, "idno"), "牛只品种", server.kindName(str(cow, "kind")),
                "牛只性别", sexName(str(cow, "sex")), "买入价格", str(cow, "totalPrice") + "元/头",
                "买入单价", str(cow, "unitPrice") + "元/斤", "牛只体重", str(cow, "weight") + "kg"));
        if (!str(cow, "sourceName").isEmpty() || !str(cow, "sourcePhone").isEmpty()) {
            buyRows.add(rows("卖家名称", orNone(str(cow, "sourceName")), "卖家电话", orNone(str(cow, "sourcePhone"))));
        }
        buy.add(section("采购信息", buyRows));
        detailInfo.add("iBuyOrder", buy);

        JsonArray outs = new JsonArray();
        if (out != null) {
            List<JsonArray> outRows = new ArrayList<>();
            outRows.add(rows("出库单号", str(out, "orderId"), "出库地址", str(out, "from"), "收货地址", str(out, "to"),
                    "出库时间", trimSeconds(str(out, "sendTime")), "出库人", str(out, "sender")));
            if ("2".equals(str(out, "status"))) {
                outRows.add("4".equals(str(cow, "status"))
                        ? rows("收货状态", "缺失", "缺失原因", str(cow, "receiveMissReason"))
                        : rows("收货时间", trimSeconds(str(out, "receiveTime")), "收货人", str(out, "receiver")));
            }
            outs.add(section("出库信息", outRows));
        }
        detailInfo.add("iOutOrder", outs);

        JsonArray sales = new JsonArray();
        if (sale != null) {
            List<JsonArray> saleRows = new ArrayList<>();
            saleRows.add(rows("销售单号", str(sale, "saleOrderId"), "售出时间", trimSeconds(str(sale, "saleTime")),
                    "销售人", str(sale, "saler"), "客户名称", str(sale, "customer"),
                    "售出价格", str(cow, "saleTotalPrice") + "元"));
            sales.add(section("销售信息", saleRows));
        }
        detailInfo.add("iSaleOrder", sales);

        JsonArray others = new JsonArray();
        if (order != null && "1".equals(str(order, "isExtInfo"))) {
            List<JsonArray> otherRows = new ArrayList<>();
            otherRows.add(rows("结算方式", "2".equals(str(order, "payWay")) ? "后结" : "现结",
                    "采购运输费用", money(orZero(str(order, "transitFee"))) + "元",
                    "其他采购费用", money(orZero(str(order, "otherFee"))) + "元",
                    "备注", orNone(str(order, "remark"))));
            others.add(section("采购单其他信息", otherRows));
        }
        detailInfo.add("otherInfo", others);

        JsonObject details = new JsonObject();
        details.addProperty("id", str(cow, "beefId"));
        details.addProperty("buyer", order == null ? "" : str(order, "buyer"));
        details.addProperty("buyOrderId", str(cow, "buyOrderId"));
        details.addProperty("defaultPic", str(cow, "defaultPic"));
        details.add("photos", cow.has("photos") ? cow.get("photos") : new JsonArray());
        for (String key : new String[]{"idno", "kind", "sex", "totalPrice", "unitPrice", "weight", "sourceName", "sourcePhone"}) {
            details.addProperty(key, str(cow, key));
        }
        details.addProperty("kindDisplay", server.kindName(str(cow, "kind")));

        JsonObject data = new JsonObject();
        data.add("bannerInfo", banner);
        data.add("detailInfo", detailInfo);
        data.add("details", details);
        return Reply.ok(data);
    }

    /**
     * Cows by number (idno: part of the number, any case) or by filters (sex, kind as a
     * comma-joined list, status; "0" or absent means any), newest first, paged.
     */
    private synchronized Reply search(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        String idno = r.param("idno").trim().toLowerCase();
        List<String> kinds = split(r.param("kind"));
        kinds.remove("0");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject cow : newestFirst(server, "beefs")) {
            if (!idno.isEmpty() && !str(cow, "idno").toLowerCase().contains(idno)) {
                continue;
            }
            if (filters(r, "sex") && !r.param("sex").equals(str(cow, "sex"))) {
                continue;
            }
            if (filters(r, "status") && !r.param("status").equals(str(cow, "status"))) {
                continue;
            }
            if (!kinds.isEmpty() && !kinds.contains(str(cow, "kind"))) {
                continue;
            }
            hits.add(cow);
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject cow : pageOf(hits, page)) {
            JsonObject detail = new JsonObject();
            detail.addProperty("id", str(cow, "beefId"));
            for (String key : new String[]{"idno", "buyOrderId", "status", "kind", "sex", "totalPrice", "unitPrice", "weight"}) {
                detail.addProperty(key, str(cow, key));
            }
            JsonArray show = new JsonArray();
            show.add("牛只编号：" + str(cow, "idno"));
            show.add("牛只品种：" + server.kindName(str(cow, "kind")) + "  " + sexName(str(cow, "sex")));
            show.add("买入价格：" + str(cow, "totalPrice") + "元");
            JsonObject item = new JsonObject();
            item.add("detail", detail);
            item.add("show", show);
            item.add("pics", cow.has("photos") ? cow.get("photos") : new JsonArray());
            item.addProperty("status", statusName(str(cow, "status")));
            item.addProperty("defaultPic", str(cow, "defaultPic"));
            item.addProperty("isEditable", shippable(cow));
            item.addProperty("isDeletable", shippable(cow));
            item.addProperty("isUpload", true);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pSize", PAGE_SIZE);
        data.addProperty("pages", pages(hits.size()));
        data.addProperty("count", hits.size());
        data.add("list", list);
        return Reply.ok(data);
    }

    private static boolean filters(Request r, String name) {
        return r.has(name) && !"0".equals(r.param(name));
    }

    // ---------------------------------------------------------------- shipments

    /** Shipments, newest first: status "1" in transit, "2" received. */
    private synchronized Reply outList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        String status = r.param("status");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject out : newestFirst(server, "outOrders")) {
            if (status.equals(str(out, "status"))) {
                hits.add(out);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject out : pageOf(hits, page)) {
            List<JsonObject> cows = cowsOfShipment(server, out);
            int received = 0;
            for (JsonObject cow : cows) {
                if (!"4".equals(str(cow, "status"))) {
                    received++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("outId", str(out, "outId"));
            item.addProperty("orderId", str(out, "orderId"));
            item.addProperty("from", str(out, "from"));
            item.addProperty("to", str(out, "to"));
            item.addProperty("cowNum", String.valueOf(cows.size()));
            item.addProperty("sendTime", str(out, "sendTime"));
            item.addProperty("receivedNum", "2".equals(status) ? String.valueOf(received) : "0");
            list.add(item);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("page", String.valueOf(page));
        counts.addProperty("countPage", String.valueOf(pages(hits.size())));
        JsonObject data = new JsonObject();
        data.add("counts", counts);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The cows that can be shipped (bought, not yet shipped), grouped by purchase order. */
    private synchronized Reply selectableBeefs(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        Map<String, List<JsonObject>> byOrder = new LinkedHashMap<>();
        for (JsonElement e : server.table("beefs")) {
            JsonObject cow = e.getAsJsonObject();
            if (shippable(cow)) {
                byOrder.computeIfAbsent(str(cow, "buyOrderId"), k -> new ArrayList<>()).add(cow);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> group : byOrder.entrySet()) {
            JsonObject order = server.find("buyOrders", "orderId", group.getKey());
            JsonArray beefs = new JsonArray();
            for (JsonObject cow : group.getValue()) {
                JsonObject beef = new JsonObject();
                beef.addProperty("beefId", str(cow, "beefId"));
                beef.addProperty("idno", str(cow, "idno"));
                beef.addProperty("kindDisplay", server.kindName(str(cow, "kind")));
                beef.addProperty("sex", str(cow, "sex"));
                beef.addProperty("sexDisplay", sexName(str(cow, "sex")));
                beefs.add(beef);
            }
            JsonObject item = new JsonObject();
            item.addProperty("buyOrderId", group.getKey());
            item.addProperty("farmName", order == null ? "" : str(order, "farmName"));
            item.addProperty("count", String.valueOf(beefs.size()));
            item.add("beefs", beefs);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /**
     * Ships the chosen cows. The reply's lackList names the purchase orders of those cows whose
     * other info is not filled in yet, with their owners.
     */
    private synchronized Reply outSubmit(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        List<String> ids = split(r.param("ids"));
        if (ids.isEmpty()) {
            return Reply.error(1, "请选择出库牛只");
        }
        if (r.param("from").trim().length() < 4) {
            return Reply.error(1, "出库地址最少4个字");
        }
        if (r.param("to").trim().length() < 4) {
            return Reply.error(1, "收货地址最少4个字");
        }
        String sendTime = withSeconds(r.param("sendTime"));
        if (parse(sendTime) == null) {
            return Reply.error(1, "请选择出库时间");
        }
        if (r.param("sender").trim().isEmpty()) {
            return Reply.error(1, "请输入出库人");
        }
        if (decimal(r.param("keepFeedFee")) == null) {
            return Reply.error(1, "请输入在库饲养费");
        }
        if (decimal(r.param("transitFee")) == null) {
            return Reply.error(1, "请输入出库运输费用");
        }
        if (r.has("otherFee") && decimal(r.param("otherFee")) == null) {
            return Reply.error(1, "请输入正确的其他出库费用");
        }
        List<String> photos = split(r.param("photos"));
        if (photos.isEmpty()) {
            return Reply.error(1, "请上传出库照片");
        }
        List<JsonObject> cows = new ArrayList<>();
        for (String id : ids) {
            JsonObject cow = server.find("beefs", "beefId", id);
            if (cow == null || !shippable(cow)) {
                return Reply.error(1, "牛只" + (cow == null ? id : str(cow, "idno")) + "不能出库");
            }
            cows.add(cow);
        }
        JsonObject out = new JsonObject();
        out.addProperty("outId", server.newId());
        out.addProperty("orderId", number("CK", "outOrders"));
        out.addProperty("userId", str(r.user, "id"));
        out.addProperty("from", r.param("from").trim());
        out.addProperty("to", r.param("to").trim());
        out.addProperty("sendTime", sendTime);
        for (String key : new String[]{"sender", "driverName", "driverMobile", "carNumber", "keepFeedFee", "transitFee", "remark"}) {
            out.addProperty(key, r.param(key).trim());
        }
        out.addProperty("otherFee", r.has("otherFee") ? r.param("otherFee") : "0");
        out.add("photos", array(photos));
        out.addProperty("status", "1");
        server.table("outOrders").add(out);

        JsonArray lackList = new JsonArray();
        List<String> lacking = new ArrayList<>();
        for (JsonObject cow : cows) {
            cow.addProperty("status", "3");
            cow.addProperty("outOrderId", str(out, "orderId"));
            JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
            if (order != null && !"1".equals(str(order, "isExtInfo")) && !lacking.contains(str(order, "orderId"))) {
                lacking.add(str(order, "orderId"));
                JsonObject owner = server.find("users", "id", str(order, "userId"));
                JsonObject lack = new JsonObject();
                lack.addProperty("orderId", str(order, "orderId"));
                lack.addProperty("userName", owner == null ? "" : str(owner, "name"));
                lackList.add(lack);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("outId", str(out, "outId"));
        data.addProperty("orderId", str(out, "orderId"));
        data.add("lackList", lackList);
        return Reply.ok("出库成功", data);
    }

    /** A shipment with its cow counts and the money it carries. */
    private synchronized Reply outInfo(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject out = server.find("outOrders", "outId", r.param("outId"));
        if (out == null) {
            return Reply.error(1, "出库单不存在");
        }
        List<JsonObject> cows = cowsOfShipment(server, out);
        int mans = 0;
        long days = 0;
        for (JsonObject cow : cows) {
            if ("1".equals(str(cow, "sex"))) {
                mans++;
            }
            JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
            if (order != null) {
                days += Math.max(0, daysBetween(str(order, "buyTime"), str(out, "sendTime")));
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("count", String.valueOf(cows.size()));
        counts.addProperty("mans", String.valueOf(mans));
        counts.addProperty("women", String.valueOf(cows.size() - mans));
        JsonObject data = new JsonObject();
        data.addProperty("id", str(out, "outId"));
        for (String key : new String[]{"orderId", "sender", "sendTime", "from", "to", "driverName", "driverMobile", "carNumber", "status"}) {
            data.addProperty(key, str(out, key));
        }
        data.add("counts", counts);
        data.addProperty("transitFee", money(orZero(str(out, "transitFee"))));
        data.addProperty("otherFee", money(orZero(str(out, "otherFee"))));
        // 在库饲养费总计：每头牛从采购到出库的天数 × 每日在库饲养费
        data.addProperty("keepFeedFeeTotal", money(orZero(str(out, "keepFeedFee")).multiply(BigDecimal.valueOf(days))));
        data.addProperty("buyMoney", money(sum(cows, "totalPrice")));
        data.addProperty("remark", str(out, "remark").isEmpty() ? "无" : str(out, "remark"));
        data.addProperty("statusDisplay", "2".equals(str(out, "status")) ? "已收货" : "运输中");
        data.add("photos", out.has("photos") ? out.get("photos") : new JsonArray());
        return Reply.ok(data);
    }

    /** A shipment's cows: "all", the "received" ones or the "missed" ones. */
    private synchronized Reply outBeefs(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject out = server.find("outOrders", "orderId", r.param("outOrderId"));
        if (out == null) {
            out = server.find("outOrders", "outId", r.param("outOrderId"));
        }
        if (out == null) {
            return Reply.error(1, "出库单不存在");
        }
        String type = r.param("type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject cow : cowsOfShipment(server, out)) {
            boolean missed = "4".equals(str(cow, "status"));
            if ("received".equals(type) && (missed || !"2".equals(str(out, "status")))
                    || "missed".equals(type) && !missed) {
                continue;
            }
            hits.add(cow);
        }
        return Reply.ok(cowList(server, hits));
    }

    // ---------------------------------------------------------------- statistics pages

    /** 自营月报：每月采购、出库、销售的头数和金额，由记录算出。 */
    private synchronized byte[] monthReport() {
        Map<String, long[]> counts = new LinkedHashMap<>();
        Map<String, BigDecimal[]> money = new LinkedHashMap<>();
        List<String> months = new ArrayList<>();
        for (JsonElement e : server.table("beefs")) {
            JsonObject cow = e.getAsJsonObject();
            JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
            JsonObject out = server.find("outOrders", "orderId", str(cow, "outOrderId"));
            JsonObject sale = server.find("saleOrders", "saleOrderId", str(cow, "saleOrderId"));
            String[] times = {order == null ? "" : str(order, "buyTime"), out == null ? "" : str(out, "sendTime"),
                    sale == null ? "" : str(sale, "saleTime")};
            BigDecimal[] amounts = {orZero(str(cow, "totalPrice")), BigDecimal.ZERO, orZero(str(cow, "saleTotalPrice"))};
            for (int i = 0; i < 3; i++) {
                if (times[i].length() < 7) {
                    continue;
                }
                String month = times[i].substring(0, 7);
                if (!months.contains(month)) {
                    months.add(month);
                    counts.put(month, new long[3]);
                    money.put(month, new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                }
                counts.get(month)[i]++;
                money.get(month)[i] = money.get(month)[i].add(amounts[i]);
            }
        }
        Collections.sort(months, Collections.reverseOrder());
        StringBuilder rows = new StringBuilder();
        for (String month : months) {
            long[] c = counts.get(month);
            BigDecimal[] m = money.get(month);
            rows.append("<tr><td>").append(month).append("</td><td>").append(c[0]).append("头 / ").append(money(m[0]))
                    .append("元</td><td>").append(c[1]).append("头</td><td>").append(c[2]).append("头 / ")
                    .append(money(m[2])).append("元</td></tr>");
        }
        return page("自营月报", "<tr><th>月份</th><th>采购</th><th>出库</th><th>销售</th></tr>" + rows);
    }

    /** 供求信息统计：按品种统计供应与求购的条数和头数（data.json 的 "deals"）。 */
    private synchronized byte[] dealReport() {
        Map<String, long[]> byKind = new LinkedHashMap<>();
        for (JsonElement e : server.table("deals")) {
            JsonObject deal = e.getAsJsonObject();
            String kind = server.kindName(str(deal, "kind"));
            long[] c = byKind.computeIfAbsent(kind.isEmpty() ? "其他" : kind, k -> new long[4]);
            int at = "2".equals(str(deal, "type")) ? 2 : 0;
            c[at]++;
            c[at + 1] += Math.max(0, parseLong(str(deal, "number")));
        }
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, long[]> e : byKind.entrySet()) {
            long[] c = e.getValue();
            rows.append("<tr><td>").append(e.getKey()).append("</td><td>").append(c[0]).append("条 / ").append(c[1])
                    .append("</td><td>").append(c[2]).append("条 / ").append(c[3]).append("</td></tr>");
        }
        return page("供求信息统计", "<tr><th>品种</th><th>供应</th><th>求购</th></tr>" + rows);
    }

    private static byte[] page(String title, String table) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<style>table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:6px}</style>"
                + "</head><body><h3>" + title + "</h3><table>" + table + "</table></body></html>";
        return html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- shared with SellArea

    private List<JsonObject> cowsOfOrder(JsonObject order) {
        List<JsonObject> cows = new ArrayList<>();
        for (JsonElement e : server.table("beefs")) {
            if (str(e.getAsJsonObject(), "buyOrderId").equals(str(order, "orderId"))) {
                cows.add(e.getAsJsonObject());
            }
        }
        return cows;
    }

    static List<JsonObject> cowsOfShipment(StubServer server, JsonObject out) {
        List<JsonObject> cows = new ArrayList<>();
        for (JsonElement e : server.table("beefs")) {
            if (str(e.getAsJsonObject(), "outOrderId").equals(str(out, "orderId"))) {
                cows.add(e.getAsJsonObject());
            }
        }
        return cows;
    }

    /** A list of cows as OutStockListModel reads it, with its head counts. */
    static JsonObject cowList(StubServer server, List<JsonObject> cows) {
        JsonArray list = new JsonArray();
        int mans = 0;
        for (JsonObject cow : cows) {
            if ("1".equals(str(cow, "sex"))) {
                mans++;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"beefId", "idno", "kind", "sex", "unitPrice", "weight", "totalPrice", "status",
                    "buyOrderId", "outOrderId", "defaultPic", "receiveMissReason", "saleOrderId", "saleTotalPrice",
                    "saleUnitPrice", "receiveTime"}) {
                item.addProperty(key, str(cow, key));
            }
            item.addProperty("kindDisplay", server.kindName(str(cow, "kind")));
            item.addProperty("sexDisplay", sexName(str(cow, "sex")));
            item.addProperty("statusDisplay", statusName(str(cow, "status")));
            JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
            item.addProperty("buyer", order == null ? "" : str(order, "buyer"));
            item.addProperty("buyTime", order == null ? "" : str(order, "buyTime"));
            list.add(item);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("total", String.valueOf(cows.size()));
        counts.addProperty("mans", String.valueOf(mans));
        counts.addProperty("women", String.valueOf(cows.size() - mans));
        JsonObject data = new JsonObject();
        data.add("counts", counts);
        data.add("list", list);
        return data;
    }

    private JsonObject cowView(JsonObject cow) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"beefId", "idno", "kind", "sex", "totalPrice", "unitPrice", "weight", "defaultPic",
                "buyOrderId", "outOrderId", "sourceName", "sourcePhone"}) {
            item.addProperty(key, str(cow, key));
        }
        item.addProperty("status", parseLong(str(cow, "status")));
        item.addProperty("statusDisplay", statusName(str(cow, "status")));
        item.addProperty("kindDisplay", server.kindName(str(cow, "kind")));
        item.addProperty("sexDisplay", sexName(str(cow, "sex")));
        item.add("photos", cow.has("photos") ? cow.get("photos") : new JsonArray());
        JsonObject order = server.find("buyOrders", "orderId", str(cow, "buyOrderId"));
        item.addProperty("buyer", order == null ? "" : str(order, "buyer"));
        item.addProperty("buyTime", order == null ? "" : str(order, "buyTime"));
        return item;
    }

    /** Bought and still at the purchase farm: the only cows that may be shipped, changed or deleted. */
    static boolean shippable(JsonObject cow) {
        return "1".equals(str(cow, "status")) && str(cow, "outOrderId").isEmpty();
    }

    static List<JsonObject> newestFirst(StubServer server, String table) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            records.add(e.getAsJsonObject());
        }
        Collections.reverse(records);
        return records;
    }

    static <T> List<T> pageOf(List<T> records, int page) {
        int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
        return records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
    }

    static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** A new order number: prefix, today's date and a sequence, e.g. CG201612010003. */
    private String number(String prefix, String table) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return prefix + day + String.format("%04d", server.table(table).size() + 1);
    }

    static String statusName(String status) {
        switch (status) {
            case "1":
                return "在栏";
            case "2":
                return "已出栏";
            case "3":
                return "运输中";
            case "4":
                return "缺失";
            default:
                return "";
        }
    }

    private static JsonObject labelValue(String label, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("label", label);
        item.addProperty("value", value);
        return item;
    }

    /** Label/value pairs as one row group of a detail section. */
    private static JsonArray rows(String... labelsAndValues) {
        JsonArray row = new JsonArray();
        for (int i = 0; i + 1 < labelsAndValues.length; i += 2) {
            row.add(labelValue(labelsAndValues[i], labelsAndValues[i + 1]));
        }
        return row;
    }

    private static JsonObject section(String title, List<JsonArray> rows) {
        JsonObject section = new JsonObject();
        section.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (JsonArray row : rows) {
            list.add(row);
        }
        section.add("list", list);
        return section;
    }

    static String orNone(String s) {
        return s.isEmpty() ? "无" : s;
    }

    static List<String> split(String joined) {
        List<String> parts = new ArrayList<>();
        for (String part : joined.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /** The amount, or null when the text is no non-negative number. */
    static BigDecimal decimal(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal orZero(String text) {
        BigDecimal value = decimal(text);
        return value == null ? BigDecimal.ZERO : value;
    }

    static BigDecimal sum(List<JsonObject> records, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject record : records) {
            total = total.add(orZero(str(record, key)));
        }
        return total;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm" as the app sends it, stored with seconds. */
    static String withSeconds(String time) {
        time = time.trim();
        return time.length() == 16 ? time + ":00" : time;
    }

    static String trimSeconds(String time) {
        return time.length() == 19 ? time.substring(0, 16) : time;
    }

    static Date parse(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole days from the first time to the second, as the app counts them. */
    static long daysBetween(String from, String to) {
        Date start = parse(withSeconds(from));
        Date end = parse(withSeconds(to));
        return start == null || end == null ? 0 : (end.getTime() - start.getTime()) / (24L * 3600 * 1000);
    }

}
