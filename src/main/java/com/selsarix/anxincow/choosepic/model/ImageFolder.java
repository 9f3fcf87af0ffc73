/*
 * Groups the media items found in one directory, as built by ImageDataSource and shown by the
 * folder adapters.
 */
package com.selsarix.anxincow.choosepic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片/视频文件夹
 */
public class ImageFolder implements Serializable {

    public String name;                   //文件夹名
    public String path;                   //文件夹路径
    public ArrayList<ImageItem> images;   //文件夹内的条目，第一条为封面
}
