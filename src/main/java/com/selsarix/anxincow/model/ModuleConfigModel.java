/*
 * Holds configuration returned as one bundle: getData gives a ModuleConfigBean carrying two URLs,
 * a company mobile string, a flat modules list of HomeModuleInfo, a titled HomeModuleBean group of
 * further modules, and four ConfigNameValue lists. Only getters exist, so each field is null until
 * set from outside, and the inner classes need an enclosing ModuleConfigModel instance.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class ModuleConfigModel extends BaseModel {
    private ModuleConfigBean data;

    public ModuleConfigBean getData() {
        return data;
    }

    public class ModuleConfigBean {
        private String aboutMeUrl;
        private String statisticsUrl;
        /**
         * modules2 and modules are separate sources of HomeModuleInfo; this class neither merges
         * nor deduplicates them.
         */
        private HomeModuleBean modules2;
        private ArrayList<HomeModuleInfo> modules;
        private ArrayList<ConfigNameValue> cowCategory;
        private ArrayList<ConfigNameValue> preventionCategory;
        private ArrayList<ConfigNameValue> outReason;
        private ArrayList<ConfigNameValue> beefStatus;
        private String companyMobile;

        public ArrayList<ConfigNameValue> getCowCategory() {
            return cowCategory;
        }

        public ArrayList<ConfigNameValue> getPreventionCategory() {
            return preventionCategory;
        }

        public ArrayList<ConfigNameValue> getOutReason() {
            return outReason;
        }

        public ArrayList<ConfigNameValue> getBeefStatus() {
            return beefStatus;
        }

        public ArrayList<HomeModuleInfo> getModules() {
            return modules;
        }

        public String getAboutMeUrl() {
            return aboutMeUrl;
        }

        public String getStatisticsUrl() {
            return statisticsUrl;
        }

        public HomeModuleBean getModules2() {
            return modules2;
        }

        public String getCompanyMobile() {
            return companyMobile;
        }
    }

    public class HomeModuleBean {
        /**
         * Spelled titile in both the field and its getter; use that spelling when referring to it.
         */
        private String titile;
        private ArrayList<HomeModuleInfo> items;

        public ArrayList<HomeModuleInfo> getItems() {
            return items;
        }

        public String getTitile() {
            return titile;
        }
    }
}
