/*
 * BaseModel response whose data holds one upload url; getters return null for fields never filled.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

public class UploadModel extends BaseModel{
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public class UploadData {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
