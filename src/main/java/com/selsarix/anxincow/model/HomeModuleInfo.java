/*
 * Describes one module entry: its name, an IconInfo with three image variants, a URL, a message, a
 * jump mode and a module id, exposed through getters only.
 */
package com.selsarix.anxincow.model;

public class HomeModuleInfo {
    private String moduleName;
    private IconInfo icon;
    private String url;
    private String msg;
    /**
     * jumpMode and moduleId default to 0 when not supplied, which cannot be told apart from an
     * explicit 0.
     */
    private int jumpMode;
    private int moduleId;
    private String minVersion;
    private int group;

    public String getModuleName() {
        return moduleName;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public int getJumpMode() {
        return jumpMode;
    }

    public int getModuleId() {
        return moduleId;
    }

    public IconInfo getIcon() {
        return icon;
    }

    public class IconInfo {
        private String iphone6Img;
        private String iphone5Img;
        private String img;

        public String getImg() {
            return img;
        }

        public String getIphone5Img() {
            return iphone5Img;
        }

        public String getIphone6Img() {
            return iphone6Img;
        }
    }
}
