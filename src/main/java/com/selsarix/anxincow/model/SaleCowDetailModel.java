/*
 * Extends BaseModel with a single SaleCowDetailInfo as data, which getData returns as is.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

public class SaleCowDetailModel extends BaseModel {
    private SaleCowDetailInfo data;

    public SaleCowDetailInfo getData() {
        return data;
    }
}
