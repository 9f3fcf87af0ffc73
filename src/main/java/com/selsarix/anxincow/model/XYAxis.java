/*
 * Chart data: a list of X points and one Y-axis description. Every value except steps is a String,
 * so callers must parse prices, counts and bounds themselves. XAxis has setters, so points can
 * also be built in code, while YAxis and the outer lists are read-only.
 */
package com.selsarix.anxincow.model;

import java.util.ArrayList;

public class XYAxis {
    /**
     * Field names use the spelling xAixs and yAixs, matching the getters getxAixs and getyAixs.
     */
    private ArrayList<XAxis> xAixs;
    private YAxis yAixs;
    public ArrayList<XAxis> getxAixs() {
        return xAixs;
    }
    public YAxis getyAixs() {
        return yAixs;
    }

    public class XAxis {
        private String tradeDate;
        private String avgUnitPrice;
        /**
         * Stored as text, like avgUnitPrice; not validated as a number here.
         */
        private String numbers;

        public String getTradeDate() {
            return tradeDate;
        }

        public String getAvgUnitPrice() {
            return avgUnitPrice;
        }

        public String getNumbers() {
            return numbers;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public void setAvgUnitPrice(String avgUnitPrice) {
            this.avgUnitPrice = avgUnitPrice;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }
    }

    public class YAxis{
        /**
         * The only numeric field of the axis; length, min and max stay strings.
         */
        private int steps;
        private String length;
        private String min;
        private String max;

        public String getMin() {
            return min;
        }

        public String getLength() {
            return length;
        }

        public int getSteps() {
            return steps;
        }

        public String getMax() {
            return max;
        }

    }
}
