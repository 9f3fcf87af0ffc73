/*
 * Models in-box monitoring for one pack. data gives the pack id and name, a CheckInfo of six named
 * readings, and a ChartInfo for a line chart made of x points and y-axis settings. Every value,
 * including the readings, is a String, so any numeric use means parsing by the caller. All classes
 * are read-only through getters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * Des 箱内监测
 */
public class ConditionCheckModel extends BaseModel {
    private ConditionCheckBean data;

    public ConditionCheckBean getData() {
        return data;
    }

    public class ConditionCheckBean {
        private String packId;
        private String packName;
        private CheckInfo monitors;
        /**
         * The field name is upper-case, and the getter keeps it as getTEMPLine, so any code or
         * tooling that pairs fields with getters must use that exact spelling.
         */
        private ChartInfo TEMPLine;

        public String getPackId() {
            return packId;
        }

        public String getPackName() {
            return packName;
        }

        public CheckInfo getMonitors() {
            return monitors;
        }

        public ChartInfo getTEMPLine() {
            return TEMPLine;
        }
    }


    /**
     * Each of the six readings is its own DetailInfo and may be null independently, so callers
     * must check each one before reading its value or time.
     */
    public class CheckInfo {
        private DetailInfo value;
        private DetailInfo temperature;
        private DetailInfo light;
        private DetailInfo humidity;
        private DetailInfo nh3;
        private DetailInfo wind;

        public DetailInfo getTemperature() {
            return temperature;
        }

        public DetailInfo getValue() {
            return value;
        }

        public DetailInfo getLight() {
            return light;
        }

        public DetailInfo getHumidity() {
            return humidity;
        }

        public DetailInfo getNh3() {
            return nh3;
        }

        public DetailInfo getWind() {
            return wind;
        }
    }

    /**
     * A single reading: the value, when it was taken, its environment type and the device id, all
     * kept as strings.
     */
    public class DetailInfo {
        private String value;
        private String ctime;
        private String envType;
        private String deviceId;

        public String getCtime() {
            return ctime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getValue() {
            return value;
        }

        public String getEnvType() {
            return envType;
        }
    }


    /**
     * The getters getxAxis and getyAxis keep the field names' lower-case first letter after "get".
     */
    public class ChartInfo {
        private ArrayList<XInfo> xAxis;
        private YInfo yAxis;

        public YInfo getyAxis() {
            return yAxis;
        }

        public ArrayList<XInfo> getxAxis() {
            return xAxis;
        }
    }

    public class XInfo {
        private String x;
        private String value;
        private String time;

        public String getTime() {
            return time;
        }

        public String getX() {
            return x;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * min, length and max are strings, and nothing here checks that min is below max. The fields
     * are declared after the getters, which Java allows.
     */
    public class YInfo {
        private String min;

        public String getMin() {
            return min;
        }

        public String getLength() {
            return length;
        }

        public String getMax() {
            return max;
        }

        private String length;
        private String max;
    }
}
