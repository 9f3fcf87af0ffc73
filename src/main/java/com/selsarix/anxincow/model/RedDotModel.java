/*
 * Extends BaseModel with a Data that holds a single int flag, read by getIsExists.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

/**
 * 商圈红点model
 */

public class RedDotModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * 是否有数据（有红点：1，无：0）
         */
        private int isExists;

        /**
         * Returns 0 when the flag was never set, since int fields default to 0.
         */
        public int getIsExists() {
            return isExists;
        }
    }
}
