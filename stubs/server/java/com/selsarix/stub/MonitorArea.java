/*
 * Answers the camera, ear-tag and environment-pack requests from the data.json tables, keeping
 * only the rows whose farmId matches the request's farmId parameter (via ofFarm). A silent tag's
 * last-heard time is counted back from when this area was created (started), so it stays fixed
 * while the hour slots move forward with the clock. hourSlots, monitors and temperatureLine line
 * up a pack's hourly log with the last 24 hour starts by aligning its last entry with the current
 * hour. axis then rounds the plotted values outward to whole-number chart bounds.
 */
package com.selsarix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Endpoints of cow monitoring. From data.json: "monitorCameras" (the farms' cameras),
 * "monitorEarTags" (the ear tags of each farm's cows; a tag is heard every few minutes, and
 * "silentMinutes" says how long before this server started a tag stopped being heard) and
 * "monitorEnvPacks" (each farm's environment packs, each sensor with its hourly log of the last 24
 * hours, oldest first, the last value taken this hour; null where a reading is missing). Counts,
 * differences and charts are computed from them against the current time.
 */
public class MonitorArea implements Area {
    private static final String[] ENV_TYPES = {"temperature", "humidity", "light", "nh3", "wind"};
    private final long started = System.currentTimeMillis();

    @Override
    public void register(StubServer server) {
        server.route("/v1/camera/getToken", r -> {
            if (r.user == null) {
                return StubServer.notLoggedIn();
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", "at." + UUID.randomUUID());
            return Reply.ok(data);
        });
        server.route("/v1/camera/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject camera : ofFarm(server, "monitorCameras", r.param("farmId"))) {
                JsonObject row = camera.deepCopy();
                row.remove("farmId");
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });
        server.route("/v1/camera/changeName", r -> {
            String name = r.param("showName").trim();
            for (JsonObject camera : ofFarm(server, "monitorCameras", r.param("farmId"))) {
                if (camera.get("cId").getAsString().equals(r.param("cId"))) {
                    if (name.isEmpty()) {
                        return Reply.error(1, "摄像机名称不能为空");
                    }
                    camera.addProperty("showName", name);
                    return Reply.ok("修改成功", null);
                }
            }
            return Reply.error(1, "摄像机不存在");
        });

        server.route("/v1/earTagMonitor/cowListen", r -> {
            List<JsonObject> tags = ofFarm(server, "monitorEarTags", r.param("farmId"));
            long now = System.currentTimeMillis();
            JsonArray silent = new JsonArray();
            for (JsonObject tag : tags) {
                long heard = lastHeard(tag, now);
                if (heard < now - 3600_000L) {
                    JsonObject row = new JsonObject();
                    row.add("idno", tag.get("idno"));
                    row.add("shedName", tag.get("shedName"));
                    row.addProperty("lastListenTime", format("yyyy-MM-dd HH:mm:ss", heard));
                    silent.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("onNum", String.valueOf(tags.size()));
            data.addProperty("monitorNum", String.valueOf(tags.size() - silent.size()));
            data.addProperty("diverse", String.valueOf(silent.size()));
            data.add("detailListen", silent);
            return Reply.ok(data);
        });
        server.route("/v1/earTagMonitor/list", r -> {
            List<JsonObject> tags = ofFarm(server, "monitorEarTags", r.param("farmId"));
            long now = System.currentTimeMillis();
            JsonArray list = new JsonArray();
            List<BigDecimal> counts = new ArrayList<>();
            if (!tags.isEmpty()) {
                // One point per hour of the last 24: the tags heard in or after that hour.
                for (long slot : hourSlots(now)) {
                    int heard = 0;
                    for (JsonObject tag : tags) {
                        if (lastHeard(tag, now) >= slot) {
                            heard++;
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("monitorTime", format("HH:00", slot));
                    row.addProperty("monitorTime2", format("yyyy-MM-dd HH:00", slot));
                    row.addProperty("monitorNum", String.valueOf(heard));
                    row.addProperty("onNum", tags.size() - heard);
                    list.add(row);
                    counts.add(BigDecimal.valueOf(heard));
                }
            }
            JsonObject data = new JsonObject();
            // With no tags there is no point; the axis is then 0 to 0 (the app parses it as numbers).
            data.add("yNum", counts.isEmpty() ? axis(List.of(BigDecimal.ZERO), "start", "end")
                    : axis(counts, "start", "end"));
            data.add("list", list);
            return Reply.ok(data);
        });

        server.route("/v1/env/packList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject pack : ofFarm(server, "monitorEnvPacks", r.param("farmId"))) {
                JsonObject row = new JsonObject();
                row.add("packId", pack.get("packId"));
                row.add("packName", pack.get("packName"));
                row.add("monitors", monitors(pack, 3));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });
        server.route("/v1/env/packDetail", r -> {
            JsonObject pack = null;
            for (JsonObject p : ofFarm(server, "monitorEnvPacks", r.param("farmId"))) {
                if (p.get("packId").getAsString().equals(r.param("packId"))) {
                    pack = p;
                }
            }
            if (pack == null) {
                return Reply.error(1, "监测包不存在");
            }
            JsonObject data = new JsonObject();
            data.add("packId", pack.get("packId"));
            data.add("packName", pack.get("packName"));
            data.add("monitors", monitors(pack, ENV_TYPES.length));
            if ("1".equals(r.param("temperatureLine"))) {
                data.add("TEMPLine", temperatureLine(pack));
            }
            return Reply.ok(data);
        });
    }

    private static List<JsonObject> ofFarm(StubServer server, String table, String farmId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get("farmId").getAsString().equals(farmId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** When the tag was last heard: now for a working tag. */
    private long lastHeard(JsonObject tag, long now) {
        if (!tag.has("silentMinutes")) {
            return now;
        }
        return started - tag.get("silentMinutes").getAsLong() * 60_000L;
    }

    /** The starts of the last 24 hours, oldest first, the last one this hour. */
    private static long[] hourSlots(long now) {
        Calendar hour = Calendar.getInstance();
        hour.setTimeInMillis(now);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        long[] slots = new long[24];
        for (int i = 23; i >= 0; i--) {
            slots[i] = hour.getTimeInMillis();
            hour.add(Calendar.HOUR_OF_DAY, -1);
        }
        return slots;
    }

    /** The pack's first count latest readings (temperature, humidity, light, nh3, wind). */
    private static JsonObject monitors(JsonObject pack, int count) {
        long[] slots = hourSlots(System.currentTimeMillis());
        JsonObject monitors = new JsonObject();
        for (int type = 0; type < count; type++) {
            JsonObject reading = new JsonObject();
            reading.addProperty("envType", type + 1);
            reading.addProperty("value", "");
            reading.addProperty("ctime", "");
            JsonObject sensor = pack.has(ENV_TYPES[type]) ? pack.getAsJsonObject(ENV_TYPES[type]) : null;
            if (sensor != null) {
                reading.add("deviceId", sensor.get("deviceId"));
                JsonArray log = sensor.getAsJsonArray("hourly");
                for (int i = log.size() - 1; i >= 0; i--) {
                    if (!log.get(i).isJsonNull()) {
                        reading.addProperty("value", log.get(i).getAsString());
                        reading.addProperty("ctime", format("yyyy-MM-dd HH:mm:ss", slots[24 - log.size() + i]));
                        break;
                    }
                }
            }
            monitors.add(ENV_TYPES[type], reading);
        }
        return monitors;
    }

    /** The temperature of the last 24 hours; -9999 where a reading is missing. */
    private static JsonObject temperatureLine(JsonObject pack) {
        long[] slots = hourSlots(System.currentTimeMillis());
        JsonArray log = pack.has("temperature")
                ? pack.getAsJsonObject("temperature").getAsJsonArray("hourly") : new JsonArray();
        JsonArray xAxis = new JsonArray();
        List<BigDecimal> values = new ArrayList<>();
        for (int i = 0; i < log.size(); i++) {
            long slot = slots[24 - log.size() + i];
            JsonObject point = new JsonObject();
            point.addProperty("x", format("HH:00", slot));
            point.addProperty("time", format("yyyy-MM-dd HH:00", slot));
            if (log.get(i).isJsonNull()) {
                point.addProperty("value", "-9999");
            } else {
                point.addProperty("value", log.get(i).getAsString());
                values.add(log.get(i).getAsBigDecimal());
            }
            xAxis.add(point);
        }
        JsonObject line = new JsonObject();
        line.add("xAxis", xAxis);
        line.add("yAxis", axis(values, "min", "max"));
        return line;
    }

    /**
     * A Y axis for the values: whole-number low and high bounds and a step of about a fifth of the
     * range; all empty when there are no values.
     */
    private static JsonObject axis(List<BigDecimal> values, String lowKey, String highKey) {
        JsonObject axis = new JsonObject();
        if (values.isEmpty()) {
            axis.addProperty(lowKey, "");
            axis.addProperty(highKey, "");
            axis.addProperty("length", "");
            return axis;
        }
        BigDecimal low = values.get(0);
        BigDecimal high = values.get(0);
        for (BigDecimal value : values) {
            low = low.min(value);
            high = high.max(value);
        }
        int bottom = low.setScale(0, RoundingMode.FLOOR).intValue();
        int top = high.setScale(0, RoundingMode.CEILING).intValue();
        int step = Math.max(1, (top - bottom + 4) / 5);
        axis.add(lowKey, new JsonPrimitive(String.valueOf(bottom)));
        axis.add(highKey, new JsonPrimitive(String.valueOf(top + step)));
        axis.addProperty("length", String.valueOf(step));
        return axis;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
