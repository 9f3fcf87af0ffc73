/*
 * Holds a three-level nested tree of named entries. Each top-level entry lists CityInfo children,
 * each of those lists CountyInfo leaves, and only the leaves carry an id.
 */
package com.selsarix.anxincow.model;

import java.util.List;

public class ProvinceCityInfo {
    private String name;
    private List<CityInfo> child;

    public String getName() {
        return name;
    }

    public List<CityInfo> getChild() {
        return child;
    }

    /**
     * This is a non-static inner class, so every instance keeps a reference to an enclosing
     * ProvinceCityInfo.
     */
    public class CityInfo {
        private String name;
        private List<CountyInfo> child;

        public String getName() {
            return name;
        }

        public List<CountyInfo> getChild() {
            return child;
        }
    }

    public class CountyInfo {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
