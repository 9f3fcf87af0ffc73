package com.selsarix.stub;

import static com.selsarix.stub.StubServer.sexName;
import static com.selsarix.stub.StubServer.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints of my farm: finding a cow and its file (/v1/cows), stock-in, stock-out,
 * weighing, culling and vaccination (/v1/cowsOp), sheds, stock by shed and disinfection
 * (/v1/shed). Records live in data.json's "farmSheds", "farmCows", "farmWeighings",
 * "farmPreventions" and "farmDisinfections", newest last.
 *
 * A cow's status: "1" 在栏, "2" 已出栏 (sold), "3" 已淘汰 (culled). An ear number (idno) is unique
 * among a farm's cows in stock; a sold or culled number may come in again as a new cow.
 */
public class FarmArea implements Area {
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("/v1/cows/cowInfo", this::cowInfo);
        server.route("/v1/cows/weightList", this::weightList);
        server.route("/v1/cows/inInfo", this::inInfo);
        server.route("/v1/cows/toVaccinate", this::toVaccinate);
        server.route("/v1/cowsOp/inSubmit", this::inSubmit);
        server.route("/v1/cowsOp/sell", this::sell);
        server.route("/v1/cowsOp/addWeight", this::addWeight);
        server.route("/v1/cowsOp/out", this::cull);
        server.route("/v1/cowsOp/addPrevention", this::addPrevention);
        server.route("/v1/cowsOp/recordList", this::recordList);
        server.route("/v1/shed/List", this::shedList);
        server.route("/v1/shed/stock", this::stock);
        server.route("/v1/shed/cows", this::shedCows);
        server.route("/v1/shed/doDisinfect", this::doDisinfect);
    }

    // ---------------------------------------------------------------- cows

    /** One cow's file, by its id ("cowId") or by its number ("idno"); no detail when none matches. */
    private synchronized Reply cowInfo(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        JsonObject cow = r.has("cowId") ? cowById(r.param("cowId")) : cowByIdno(r.param("farmId"), r.param("idno").trim(), false);
        if (cow != null && !str(cow, "farmId").equals(r.param("farmId"))) {
            cow = null;
        }
        JsonObject data = new JsonObject();
        if (cow == null) {
            return Reply.ok("未找到该编号的牛只", data);
        }
        data.add("detail", detail(cow));
        data.add("inInfo", rows(
                "牛只编号", str(cow, "idno"),
                "牛只品种", server.kindName(str(cow, "kind")),
                "牛只性别", sexName(str(cow, "sex")),
                "牛舍号", shedName(str(cow, "shedId")),
                "入库日期", str(cow, "inDate"),
                "入库体重", str(cow, "inWeight") + "kg",
                "采购来源地", str(cow, "buyPlace"),
                "买进价格", str(cow, "inPrice") + "元/头",
                "是否平台撮合", yesNo(str(cow, "isPlatIn")),
                "防疫耳标编号", orNone(str(cow, "preventionNum"))));
        if ("2".equals(str(cow, "status"))) {
            data.add("sellInfo", rows(
                    "出库日期", str(cow, "sellDate"),
                    "出库体重", str(cow, "sellWeight") + "kg",
                    "已育肥天数", String.valueOf(days(str(cow, "inDate"), str(cow, "sellDate"))) + "天",
                    "出库去向", str(cow, "sellRemark"),
                    "结算方式", "2".equals(str(cow, "payWay")) ? "后结" : "现结",
                    "出库价格", str(cow, "sellPrice").isEmpty() ? "无" : str(cow, "sellPrice") + "元/头",
                    "是否平台撮合", yesNo(str(cow, "isPlatOut"))));
        } else if ("3".equals(str(cow, "status"))) {
            data.add("sellInfo", rows(
                    "淘汰日期", str(cow, "outDate"),
                    "淘汰原因", orNone(configName("outReason", str(cow, "reason"))),
                    "预计残值", str(cow, "outPrice") + "元"));
        } else {
            data.add("sellInfo", new JsonArray());
        }
        JsonArray prevention = new JsonArray();
        for (JsonObject record : records("farmPreventions", str(cow, "farmId"))) {
            if (split(str(record, "cowIds")).contains(str(cow, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("value", str(record, "opDate") + " " + kindOfPrevention(str(record, "kind"))
                        + "（" + str(record, "vaccineNum") + "）");
                prevention.add(item);
            }
        }
        data.add("preventionInfo", prevention);
        return Reply.ok(data);
    }

    /** A cow's weighings, newest first. */
    private synchronized Reply weightList(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject cow = cowById(r.param("cowId"));
        if (cow == null || !userFarm(r, str(cow, "farmId"))) {
            return Reply.error(1, "牛只不存在");
        }
        List<JsonObject> weighings = new ArrayList<>();
        for (JsonElement e : server.table("farmWeighings")) {
            if (str(e.getAsJsonObject(), "cowId").equals(str(cow, "id"))) {
                weighings.add(e.getAsJsonObject());
            }
        }
        Collections.reverse(weighings);
        weighings.sort((a, b) -> str(b, "opDate").compareTo(str(a, "opDate")));
        JsonArray list = new JsonArray();
        for (JsonObject w : weighings) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(str(w, "id")));
            item.addProperty("opDate", str(w, "opDate"));
            item.addProperty("weight", str(w, "weight") + "kg");
            list.add(item);
        }
        JsonObject cowInfo = new JsonObject();
        cowInfo.addProperty("id", str(cow, "id"));
        cowInfo.addProperty("idno", str(cow, "idno"));
        JsonObject data = new JsonObject();
        data.add("cowInfo", cowInfo);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The stock-in entry of a cow in stock, for the stock-out form; empty data when none. */
    private synchronized Reply inInfo(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        JsonObject cow = cowByIdno(r.param("farmId"), r.param("idno").trim(), true);
        if (cow == null) {
            return Reply.ok("该编号的牛只不在栏，请核对牛只编号", new JsonObject());
        }
        JsonObject details = new JsonObject();
        details.addProperty("cowId", Integer.parseInt(str(cow, "id")));
        details.addProperty("farmId", Integer.parseInt(str(cow, "farmId")));
        details.addProperty("shedId", Integer.parseInt(str(cow, "shedId")));
        details.addProperty("idno", str(cow, "idno"));
        details.addProperty("sex", Integer.parseInt(str(cow, "sex")));
        details.addProperty("preventionNum", str(cow, "preventionNum"));
        details.addProperty("kind", Integer.parseInt(str(cow, "kind")));
        details.addProperty("inDate", str(cow, "inDate"));
        details.addProperty("inWeight", str(cow, "inWeight"));
        details.addProperty("inPrice", str(cow, "inPrice"));
        details.addProperty("buyPlace", str(cow, "buyPlace"));
        details.addProperty("status", 1);
        details.addProperty("statusDisplay", statusName("1"));
        details.addProperty("sexDisplay", sexName(str(cow, "sex")));
        details.addProperty("kindDisplay", server.kindName(str(cow, "kind")));
        JsonObject data = new JsonObject();
        data.add("info", rows(
                "牛只品种", server.kindName(str(cow, "kind")),
                "牛只性别", sexName(str(cow, "sex")),
                "牛舍号", shedName(str(cow, "shedId")),
                "入库日期", str(cow, "inDate"),
                "入库体重", str(cow, "inWeight") + "kg",
                "买进价格", str(cow, "inPrice") + "元/头"));
        data.add("details", details);
        return Reply.ok(data);
    }

    /** Registers a cow into stock, or edits the stock-in entry of a cow in stock ("cowId"). */
    private synchronized Reply inSubmit(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        String farmId = r.param("farmId");
        JsonObject cow = null;
        if (r.has("cowId")) {
            cow = cowById(r.param("cowId"));
            if (cow == null || !str(cow, "farmId").equals(farmId)) {
                return Reply.error(1, "牛只不存在");
            }
            if (!"1".equals(str(cow, "status"))) {
                return Reply.error(1, "该牛只已不在栏，不能编辑");
            }
        }
        String idno = cow != null ? str(cow, "idno") : r.param("idno").trim();
        if (idno.isEmpty()) {
            return Reply.error(1, "请输入牛只编号");
        }
        if (cow == null && cowByIdno(farmId, idno, true) != null) {
            return Reply.error(1, "该编号的牛只已在栏");
        }
        if (configName("cowCategory", r.param("kind")) == null) {
            return Reply.error(1, "请选择牛只品种");
        }
        JsonObject shed = server.find("farmSheds", "id", r.param("shedId"));
        if (shed == null || !str(shed, "farmId").equals(farmId)) {
            return Reply.error(1, "请选择牛舍号");
        }
        if (!"1".equals(r.param("sex")) && !"2".equals(r.param("sex"))) {
            return Reply.error(1, "请选择牛只性别");
        }
        if (date(r.param("inDate")) == null) {
            return Reply.error(1, "请选择入库日期");
        }
        if (date(r.param("inDate")).isAfter(LocalDate.now())) {
            return Reply.error(1, "入库日期不能晚于今天");
        }
        if (positive(r.param("inWeight")) == null) {
            return Reply.error(1, "请输入正确的入库体重");
        }
        if (r.param("buyPlace").trim().isEmpty() || r.param("buyPlace").trim().length() > 20) {
            return Reply.error(1, "请输入20字以内的采购来源地");
        }
        if (positive(r.param("inPrice")) == null) {
            return Reply.error(1, "请输入正确的买进价格");
        }
        if (!"1".equals(r.param("isPlatIn")) && !"0".equals(r.param("isPlatIn"))) {
            return Reply.error(1, "请选择是否平台撮合");
        }
        if (cow == null) {
            cow = new JsonObject();
            cow.addProperty("id", server.newId());
            cow.addProperty("farmId", farmId);
            cow.addProperty("idno", idno);
            cow.addProperty("status", "1");
            server.table("farmCows").add(cow);
        }
        cow.addProperty("kind", r.param("kind"));
        cow.addProperty("shedId", r.param("shedId"));
        cow.addProperty("sex", r.param("sex"));
        cow.addProperty("inDate", r.param("inDate"));
        cow.addProperty("inWeight", r.param("inWeight"));
        cow.addProperty("buyPlace", r.param("buyPlace").trim());
        cow.addProperty("inPrice", r.param("inPrice"));
        cow.addProperty("isPlatIn", r.param("isPlatIn"));
        cow.addProperty("preventionNum", r.param("preventionNum").trim());
        JsonObject data = new JsonObject();
        data.addProperty("cowId", str(cow, "id"));
        return Reply.ok("提交成功", data);
    }

    /** Registers a cow in stock out (sold). */
    private synchronized Reply sell(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        JsonObject cow = cowByIdno(r.param("farmId"), r.param("idno").trim(), true);
        if (cow == null) {
            return Reply.error(1, "该编号的牛只不在栏，请核对牛只编号");
        }
        if (positive(r.param("sellWeight")) == null) {
            return Reply.error(1, "请输入正确的出库体重");
        }
        LocalDate sellDate = date(r.param("sellDate"));
        if (sellDate == null) {
            return Reply.error(1, "请选择出库日期");
        }
        if (sellDate.isBefore(date(str(cow, "inDate")))) {
            return Reply.error(1, "出库日期不能早于入库日期");
        }
        if (r.param("sellRemark").trim().isEmpty() || r.param("sellRemark").trim().length() > 20) {
            return Reply.error(1, "请输入20字以内的出库去向");
        }
        String payWay = r.param("payWay");
        if (!"1".equals(payWay) && !"2".equals(payWay)) {
            return Reply.error(1, "请选择结算方式");
        }
        if ("1".equals(payWay) && positive(r.param("sellPrice")) == null) {
            return Reply.error(1, "请输入正确的出库价格");
        }
        if (!"1".equals(r.param("isPlatOut")) && !"0".equals(r.param("isPlatOut"))) {
            return Reply.error(1, "请选择是否平台撮合");
        }
        cow.addProperty("status", "2");
        cow.addProperty("sellWeight", r.param("sellWeight"));
        cow.addProperty("sellDate", r.param("sellDate"));
        cow.addProperty("sellRemark", r.param("sellRemark").trim());
        cow.addProperty("payWay", payWay);
        cow.addProperty("sellPrice", "1".equals(payWay) ? r.param("sellPrice") : "");
        cow.addProperty("isPlatOut", r.param("isPlatOut"));
        return Reply.ok("提交成功", new JsonObject());
    }

    /** Records a weighing of a cow in stock. */
    private synchronized Reply addWeight(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        JsonObject cow = cowByIdno(r.param("farmId"), r.param("idno").trim(), true);
        if (cow == null) {
            return Reply.error(1, "该编号的牛只不在栏，请核对牛只编号");
        }
        if (positive(r.param("weight")) == null) {
            return Reply.error(1, "请输入正确的过磅体重");
        }
        LocalDate opDate = date(r.param("opDate"));
        if (opDate == null) {
            return Reply.error(1, "请选择过磅日期");
        }
        if (opDate.isBefore(date(str(cow, "inDate")))) {
            return Reply.error(1, "过磅日期不能早于入库日期");
        }
        JsonObject weighing = new JsonObject();
        weighing.addProperty("id", server.newId());
        weighing.addProperty("cowId", str(cow, "id"));
        weighing.addProperty("opDate", r.param("opDate"));
        weighing.addProperty("weight", r.param("weight"));
        server.table("farmWeighings").add(weighing);
        JsonObject data = new JsonObject();
        data.addProperty("cowId", str(cow, "id"));
        return Reply.ok("提交成功", data);
    }

    /** Registers a cow in stock as culled. */
    private synchronized Reply cull(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        JsonObject cow = cowByIdno(r.param("farmId"), r.param("idno").trim(), true);
        if (cow == null) {
            return Reply.error(1, "该编号的牛只不在栏，请核对牛只编号");
        }
        LocalDate outDate = date(r.param("outDate"));
        if (outDate == null) {
            return Reply.error(1, "请选择淘汰日期");
        }
        if (outDate.isBefore(date(str(cow, "inDate")))) {
            return Reply.error(1, "淘汰日期不能早于入库日期");
        }
        if (configName("outReason", r.param("reason")) == null) {
            return Reply.error(1, "请选择淘汰原因");
        }
        if (positive(r.param("price")) == null && !"0".equals(r.param("price"))) {
            return Reply.error(1, "请输入正确的预计残值");
        }
        cow.addProperty("status", "3");
        cow.addProperty("outDate", r.param("outDate"));
        cow.addProperty("reason", r.param("reason"));
        cow.addProperty("outPrice", r.param("price"));
        return Reply.ok("提交成功", new JsonObject());
    }

    // ---------------------------------------------------------------- prevention

    /**
     * The cows due for a vaccination: in stock on the date and not yet registered for that kind
     * on that date.
     */
    private synchronized Reply toVaccinate(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        String kindName = configName("preventionCategory", r.param("kind"));
        if (kindName == null) {
            return Reply.error(1, "请选择疫苗种类");
        }
        LocalDate opDate = date(r.param("opDate"));
        if (opDate == null) {
            return Reply.error(1, "请选择接种日期");
        }
        if (r.param("vaccineNum").trim().isEmpty()) {
            return Reply.error(1, "请输入疫苗型号");
        }
        List<String> done = new ArrayList<>();
        for (JsonObject record : records("farmPreventions", r.param("farmId"))) {
            if (str(record, "kind").equals(r.param("kind")) && str(record, "opDate").equals(r.param("opDate"))) {
                done.addAll(split(str(record, "cowIds")));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject cow : dueCows(r.param("farmId"), opDate)) {
            if (!done.contains(str(cow, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(str(cow, "id")));
                item.addProperty("idno", str(cow, "idno"));
                item.addProperty("shed", shedName(str(cow, "shedId")));
                item.addProperty("shedId", Integer.parseInt(str(cow, "shedId")));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("tips", "以下" + list.size() + "头在栏牛只待接种" + kindName + "，请勾选本次接种的牛只");
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Registers a vaccination of the given cows ("cowIds", comma list). */
    private synchronized Reply addPrevention(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        if (configName("preventionCategory", r.param("prevention")) == null) {
            return Reply.error(1, "请选择疫苗种类");
        }
        LocalDate opDate = date(r.param("opDate"));
        if (opDate == null) {
            return Reply.error(1, "请选择接种日期");
        }
        if (r.param("vaccineNum").trim().isEmpty()) {
            return Reply.error(1, "请输入疫苗型号");
        }
        List<String> cowIds = split(r.param("cowIds"));
        if (cowIds.isEmpty()) {
            return Reply.error(1, "请选择接种的牛只");
        }
        List<JsonObject> due = dueCows(r.param("farmId"), opDate);
        for (String id : cowIds) {
            JsonObject cow = cowById(id);
            if (cow == null || !due.contains(cow)) {
                return Reply.error(1, "所选牛只不在栏");
            }
        }
        if (r.intParam("count", -1) != cowIds.size()) {
            return Reply.error(1, "登记数量与所选牛只不符");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", server.newId());
        record.addProperty("farmId", r.param("farmId"));
        record.addProperty("kind", r.param("prevention"));
        record.addProperty("opDate", r.param("opDate"));
        record.addProperty("vaccineNum", r.param("vaccineNum").trim());
        record.addProperty("cowIds", String.join(",", cowIds));
        server.table("farmPreventions").add(record);
        return Reply.ok("提交成功", new JsonObject());
    }

    /** Registers a disinfection of the given sheds ("shedIds", comma list). */
    private synchronized Reply doDisinfect(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        if (date(r.param("doDate")) == null) {
            return Reply.error(1, "请选择消毒日期");
        }
        List<String> shedIds = split(r.param("shedIds"));
        if (shedIds.isEmpty()) {
            return Reply.error(1, "请选择消毒的牛舍");
        }
        for (String id : shedIds) {
            JsonObject shed = server.find("farmSheds", "id", id);
            if (shed == null || !str(shed, "farmId").equals(r.param("farmId"))) {
                return Reply.error(1, "牛舍不存在");
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", server.newId());
        record.addProperty("farmId", r.param("farmId"));
        record.addProperty("doDate", r.param("doDate"));
        record.addProperty("shedIds", String.join(",", shedIds));
        server.table("farmDisinfections").add(record);
        return Reply.ok("提交成功", new JsonObject());
    }

    /** The registration archive, newest first: type 1 vaccinations, type 2 disinfections. */
    private synchronized Reply recordList(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        String type = r.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.error(1, "档案类型错误");
        }
        List<JsonObject> records = records("1".equals(type) ? "farmPreventions" : "farmDisinfections", r.param("farmId"));
        Collections.reverse(records);
        String dateKey = "1".equals(type) ? "opDate" : "doDate";
        records.sort((a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            String opDate = str(record, dateKey);
            JsonObject item = new JsonObject();
            item.addProperty("opDate", opDate);
            item.addProperty("opDateShow", date(opDate) == null ? opDate : date(opDate).format(SHOW));
            if ("1".equals(type)) {
                List<String> cowIds = split(str(record, "cowIds"));
                item.addProperty("count", String.valueOf(cowIds.size()));
                item.addProperty("kind", str(record, "kind"));
                item.addProperty("kindName", kindOfPrevention(str(record, "kind")));
                List<String> idnos = new ArrayList<>();
                for (String id : cowIds) {
                    JsonObject cow = cowById(id);
                    idnos.add(cow == null ? id : str(cow, "idno"));
                }
                item.addProperty("detail", "疫苗型号：" + str(record, "vaccineNum") + "\n接种牛只：" + String.join("、", idnos));
            } else {
                List<String> shedIds = split(str(record, "shedIds"));
                List<String> names = new ArrayList<>();
                for (String id : shedIds) {
                    names.add(shedName(id));
                }
                item.addProperty("count", String.valueOf(shedIds.size()));
                item.addProperty("detail", "消毒日期：" + opDate + "\n已消毒牛舍：" + String.join("、", names));
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- sheds

    private synchronized Reply shedList(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        JsonArray list = new JsonArray();
        for (JsonObject shed : records("farmSheds", r.param("farmId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(shed, "id"));
            item.addProperty("name", str(shed, "name"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The farm's stock by shed: the sheds, the cows in stock in each and in all. */
    private synchronized Reply stock(Request r) {
        Reply denied = checkFarm(r);
        if (denied != null) {
            return denied;
        }
        List<JsonObject> sheds = records("farmSheds", r.param("farmId"));
        int amount = 0;
        JsonArray items = new JsonArray();
        for (JsonObject shed : sheds) {
            int count = cowsInShed(str(shed, "id")).size();
            amount += count;
            JsonObject item = new JsonObject();
            item.addProperty("shedId", str(shed, "id"));
            item.addProperty("count", String.valueOf(count));
            item.addProperty("shedName", str(shed, "name"));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(sheds.size()));
        data.addProperty("cowAmount", String.valueOf(amount));
        data.add("items", items);
        return Reply.ok(data);
    }

    /** The cows in stock in one shed, with their days in stock up to today. */
    private synchronized Reply shedCows(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject shed = server.find("farmSheds", "id", r.param("shedId"));
        if (shed == null || !userFarm(r, str(shed, "farmId"))) {
            return Reply.error(1, "牛舍不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject cow : cowsInShed(str(shed, "id"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(cow, "id"));
            item.addProperty("idno", str(cow, "idno"));
            item.addProperty("inWeight", str(cow, "inWeight"));
            item.addProperty("liveDays", String.valueOf(days(str(cow, "inDate"), LocalDate.now().toString())));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- helpers

    /** Login, and the farm ("farmId") one of the user's. */
    private Reply checkFarm(Request r) {
        if (r.user == null) {
            return StubServer.notLoggedIn();
        }
        if (!userFarm(r, r.param("farmId"))) {
            return Reply.error(1, "请先选择您的牛场");
        }
        return null;
    }

    private static boolean userFarm(Request r, String farmId) {
        if (r.user.has("farmIds")) {
            for (JsonElement id : r.user.getAsJsonArray("farmIds")) {
                if (id.getAsString().equals(farmId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject cowById(String id) {
        return id.isEmpty() ? null : server.find("farmCows", "id", id);
    }

    /** The farm's cow with the number: the one in stock, else (unless inStock) the latest one. */
    private JsonObject cowByIdno(String farmId, String idno, boolean inStock) {
        JsonObject latest = null;
        for (JsonObject cow : records("farmCows", farmId)) {
            if (str(cow, "idno").equals(idno)) {
                if ("1".equals(str(cow, "status"))) {
                    return cow;
                }
                latest = cow;
            }
        }
        return inStock ? null : latest;
    }

    /** The farm's cows in stock on the day: in by then and in stock now. */
    private List<JsonObject> dueCows(String farmId, LocalDate day) {
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject cow : records("farmCows", farmId)) {
            if ("1".equals(str(cow, "status")) && !date(str(cow, "inDate")).isAfter(day)) {
                due.add(cow);
            }
        }
        return due;
    }

    private List<JsonObject> cowsInShed(String shedId) {
        List<JsonObject> cows = new ArrayList<>();
        for (JsonElement e : server.table("farmCows")) {
            JsonObject cow = e.getAsJsonObject();
            if ("1".equals(str(cow, "status")) && str(cow, "shedId").equals(shedId)) {
                cows.add(cow);
            }
        }
        return cows;
    }

    /** The records of a table that belong to the farm, oldest first. */
    private List<JsonObject> records(String table, String farmId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            if (str(e.getAsJsonObject(), "farmId").equals(farmId)) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    private JsonObject detail(JsonObject cow) {
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "farmId", "shedId", "idno", "sex", "preventionNum", "kind", "inDate",
                "inWeight", "inPrice", "buyPlace", "status", "isPlatIn", "isPlatOut"}) {
            detail.addProperty(key, str(cow, key));
        }
        detail.addProperty("shedName", shedName(str(cow, "shedId")));
        detail.addProperty("sexShow", sexName(str(cow, "sex")));
        detail.addProperty("kindName", server.kindName(str(cow, "kind")));
        detail.addProperty("statusShow", statusName(str(cow, "status")));
        return detail;
    }

    private String shedName(String shedId) {
        JsonObject shed = server.find("farmSheds", "id", shedId);
        return shed == null ? "" : str(shed, "name");
    }

    private String kindOfPrevention(String kind) {
        String name = configName("preventionCategory", kind);
        return name == null ? "" : name;
    }

    /** The name of a value in one of the config's pickers, or null when it has none. */
    private String configName(String picker, String value) {
        JsonObject config = server.data.getAsJsonObject("config");
        if (config != null && config.has(picker)) {
            for (JsonElement e : config.getAsJsonArray(picker)) {
                if (str(e.getAsJsonObject(), "value").equals(value)) {
                    return str(e.getAsJsonObject(), "name");
                }
            }
        }
        return null;
    }

    private static String statusName(String status) {
        return "1".equals(status) ? "在栏" : "2".equals(status) ? "已出栏" : "3".equals(status) ? "已淘汰" : "";
    }

    private static String yesNo(String flag) {
        return "1".equals(flag) ? "是" : "0".equals(flag) ? "否" : "无";
    }

    private static String orNone(String s) {
        return s == null || s.isEmpty() ? "无" : s;
    }

    private static JsonArray rows(String... labelsAndValues) {
        JsonArray rows = new JsonArray();
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            JsonObject row = new JsonObject();
            row.addProperty("label", labelsAndValues[i]);
            row.addProperty("value", labelsAndValues[i + 1]);
            rows.add(row);
        }
        return rows;
    }

    /** The non-empty parts of a comma list ("4,9," gives 4 and 9). */
    private static List<String> split(String joined) {
        List<String> parts = new ArrayList<>();
        for (String part : joined.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static long days(String from, String to) {
        LocalDate a = date(from);
        LocalDate b = date(to);
        return a == null || b == null ? 0 : ChronoUnit.DAYS.between(a, b);
    }

    /** The number, when it is one above zero; else null. */
    private static BigDecimal positive(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
