/*
 * Holds environment readings grouped by pack: getData gives a Data whose list holds DataList
 * entries, each with a pack id, a name and a MonitorData that bundles three ItemData readings for
 * temperature, humidity and light. Each ItemData carries a time string, a device id, an int type
 * and the value as a string.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

public class EnvironmentModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }
    }

    public class DataList {

        private String packId;
        private String packName;
        /**
         * Any of the three readings may be null when not supplied, so callers check each one
         * separately.
         */
        private MonitorData monitors;

        public String getPackId() {
            return packId;
        }

        public String getPackName() {
            return packName;
        }

        public MonitorData getMonitors() {
            return monitors;
        }
    }

    public class MonitorData {
        private ItemData temperature;
        private ItemData humidity;
        private ItemData light;

        public ItemData getHumidity() {
            return humidity;
        }

        public ItemData getLight() {
            return light;
        }

        public ItemData getTemperature() {
            return temperature;
        }
    }

    public class ItemData {
        private String ctime;
        private int deviceId;
        private int envType;
        /**
         * Kept as a string; convert it before any numeric use.
         */
        private String value;

        public String getCtime() {
            return ctime;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getEnvType() {
            return envType;
        }

        public String getValue() {
            return value;
        }
    }
}
