/*
 * Holds one process-wide picker state: the scanned image folders, which folder is shown, the
 * ordered list of chosen images, the selection limit and the file the camera was last told to
 * write to. Screens share it through getInstance and register a SelectionListener. Each select or
 * deselect made through addSelectedImageItem or one of its aliases is reported to those listeners.
 * Folders must be set before getCurrentImageFolderItems is called. takePicture records the target
 * file before launching the camera, so the result handler can fetch it with getTakeImageFile and
 * pass it to notifyGallery.
 */
package com.selsarix.anxincow.choosepic.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.choosepic.model.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片选择器：保存当前的文件夹、已选图片、选择上限和拍照文件，选择变化时通知监听者
 */
public class ImagePicker {

    /**
     * Created lazily by getInstance and kept for the life of the process; reset clears its
     * contents but not this reference.
     */
    private static ImagePicker mInstance;

    private boolean multiMode = true;    //多选
    private boolean showCamera = true;   //网格第一格为拍照
    private int selectLimit = 9;         //最多选择数量
    private File takeImageFile;          //拍照保存的文件
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    private List<ImageFolder> mImageFolders;
    /**
     * Index into mImageFolders read by getCurrentImageFolderItems; setting it does not compare it
     * with the list size.
     */
    private int mCurrentImageFolderPosition = 0;
    private List<SelectionListener> mSelectionListeners = new ArrayList<>();

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清空文件夹、已选图片和监听者
     */
    public void reset() {
        // Leaves multiMode, showCamera, selectLimit and takeImageFile as they were.
        mSelectionListeners.clear();
        mSelectedImages.clear();
        mImageFolders = null;
        mCurrentImageFolderPosition = 0;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectImageCount() {
        return mSelectedImages.size();
    }

    /**
     * Returns the live list, so changes made through it reach the picker state without notifying
     * any listener.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return mSelectedImages;
    }

    public boolean isSelect(ImageItem item) {
        return mSelectedImages.contains(item);
    }

    /**
     * 选中或取消一项，并通知监听者
     */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        // There is no duplicate or limit check here: adding an item already present stores it
        // twice, and selectLimit is not consulted; remove drops only the first equal entry.
        if (isAdd) {
            mSelectedImages.add(item);
        } else {
            mSelectedImages.remove(item);
        }
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (SelectionListener listener : new ArrayList<>(mSelectionListeners)) {
            listener.onSelectionChanged(position, item, isAdd);
        }
    }

    public void addSelectedItem(int position, ImageItem item, boolean isAdd) {
        addSelectedImageItem(position, item, isAdd);
    }

    public void selectItem(int position, ImageItem item, boolean isAdd) {
        addSelectedImageItem(position, item, isAdd);
    }

    public void addImageItem(int position, ImageItem item, boolean isAdd) {
        addSelectedImageItem(position, item, isAdd);
    }

    /**
     * Unlike addSelectedImageItem, clearing does not call any listener.
     */
    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    public void clearSelection() {
        clearSelectedImages();
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        mImageFolders = imageFolders;
    }

    public void setFolderList(List<ImageFolder> imageFolders) {
        setImageFolders(imageFolders);
    }

    public void setCurrentFolderPosition(int position) {
        mCurrentImageFolderPosition = position;
    }

    public void setCurrentFolder(int position) {
        setCurrentFolderPosition(position);
    }

    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        // Throws NullPointerException before setImageFolders or after reset, and
        // IndexOutOfBoundsException if the current position is past the end of the folder list.
        return mImageFolders.get(mCurrentImageFolderPosition).images;
    }

    /**
     * 打开相机拍照，照片写入新建的文件，结果以requestCode返回
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "DCIM/camera");
        } else {
            dir = activity.getCacheDir();
        }
        // The result of mkdirs is ignored; it is also false when the directory already exists.
        dir.mkdirs();
        // The name has one-second resolution, so two shots taken within the same second get the
        // same file name; the fixed locale keeps the digits independent of the device language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // Stored before the camera starts, so the result handler can read it back through
        // getTakeImageFile.
        takeImageFile = new File(dir, "IMG_" + name + ".jpg");
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takeImageFile));
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    public void takePhoto(Activity activity, int requestCode) {
        takePicture(activity, requestCode);
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    public File getTakenPhotoFile() {
        return getTakeImageFile();
    }

    public File getTakePhotoFile() {
        return getTakeImageFile();
    }

    public void clearTakenPhotoFile() {
        takeImageFile = null;
    }

    /**
     * 通知系统图库扫描新文件
     */
    public static void notifyGallery(Context context, File file) {
        // Asks the media scanner to index this single file so it appears in the system gallery;
        // the other static scan methods below only forward here.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }

    public static void galleryAddPic(Context context, File file) {
        notifyGallery(context, file);
    }

    public static void addToGallery(Context context, File file) {
        notifyGallery(context, file);
    }

    public static void scanFile(Context context, File file) {
        notifyGallery(context, file);
    }

    public static void scanImageFile(Context context, File file) {
        notifyGallery(context, file);
    }

    public static void scanMediaFile(Context context, File file) {
        notifyGallery(context, file);
    }

    /**
     * A listener added twice is called twice per change; removeSelectionListener removes one
     * occurrence.
     */
    public void addSelectionListener(SelectionListener listener) {
        mSelectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        mSelectionListeners.remove(listener);
    }

    /**
     * 选择变化监听
     */
    public interface SelectionListener {
        void onSelectionChanged(int position, ImageItem item, boolean isAdd);
    }
}
