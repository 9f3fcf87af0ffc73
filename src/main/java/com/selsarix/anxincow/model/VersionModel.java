/*
 * Version-check data for downloads: data carries a forced-update flag, an android value, intro
 * text, a version string and a title, all read-only. Unlike the other response models shown, it
 * does not extend BaseModel.
 */
package com.selsarix.anxincow.model;

/***************************
 * 功能作用：下载版本模型类
 **************************/
public class VersionModel {

    private VersionData data;


    public VersionData getData() {
        return data;
    }

    public class VersionData {

        private boolean focusUpdate;
        private String android;
        private String intro;
        private String version;
        private String title;

        /**
         * Boolean getter named getFocusUpdate, not isFocusUpdate; reads false when the value was
         * never set.
         */
        public boolean getFocusUpdate() {
            return focusUpdate;
        }


        public String getAndroid() {
            return android;
        }


        public String getIntro() {
            return intro;
        }


        public String getVersion() {
            return version;
        }

        public String getTitle() {
            return title;
        }
    }
}
