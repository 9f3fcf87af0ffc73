/*
 * Reports one image's upload progress, success and failure, and answers whether it is uploading or
 * has failed.
 */
package com.selsarix.anxincow.widget;

public interface ImageUploadCallback {

    void uploadingImage(int progress);

    void imageSuccess(String url, String filePath);

    void imageFailure(String filePath);

    boolean getUploading();

    boolean getUploadFailure();
}
