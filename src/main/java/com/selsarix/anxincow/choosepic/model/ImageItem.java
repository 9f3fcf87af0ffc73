/*
 * Describes one picked image or video. Two items are equal when they have the same non-null path.
 */
package com.selsarix.anxincow.choosepic.model;

import java.io.Serializable;

/**
 * 图片/视频条目
 */
public class ImageItem implements Serializable {

    public String path;          //本地路径或网络地址
    public int type;             //2为视频，其余为图片
    public String thumbnail;     //视频缩略图路径或地址
    public String videoSize;     //视频大小（字节）
    public long duration;        //视频时长（毫秒）
    public String videoUrl;      //上传后的视频地址
    public String picUrl;        //上传后的缩略图地址

    /**
     * 路径相同即为同一条目
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem item = (ImageItem) o;
        // An item with a null path equals only itself.
        return path != null && path.equals(item.path);
    }

    @Override
    public int hashCode() {
        // Matches equals: items with equal paths hash alike, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
