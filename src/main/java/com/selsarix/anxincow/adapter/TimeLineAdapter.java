/*
 * Turns a StandardArrayAdapter, whose rows each hold up to two video clips, into a two-column
 * timeline list grouped by hour, with a section index and pinned headers. When the wrapped adapter
 * changes, dataObserver calls refreshSections. That counts the hour sections, rebuildSections
 * builds titles and per-section counts for a MySectionIndexer, and indexHeaders records the first
 * row of each hour. getView reads that shared state to decide per row whether to draw the hour
 * header, which margins to use and how to draw the timeline line. Cover taps go to an
 * ItemClickCallback, and row taps go to an OnItemClickListener with the position passed through
 * mapPosition. refreshSections must have run on non-empty data before rows are drawn.
 */
package com.selsarix.anxincow.adapter;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.util.cloud.TimeFormatter;
import com.selsarix.anxincow.model.ClickedListItem;
import com.selsarix.anxincow.model.CloudPartInfoFileEx;
import com.selsarix.anxincow.widget.video.MySectionIndexer;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.videogo.device.DeviceInfoEx;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.videogo.util.Utils;
import com.videogo.widget.PinnedHeaderListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the list's adapter, scroll listener, item-click listener, section indexer and
 * pinned-header adapter at once. Data, view types, ids and observers all come from the wrapped
 * StandardArrayAdapter.
 */
public class TimeLineAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListAdapter, SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * Caches the row's child views so a recycled row skips findViewById. The "1" views are the
     * left clip slot, the "2" views the right one.
     */
    class ViewHolder {
        RelativeLayout timeLayout;
        TextView headerText;
        ImageView image1;
        TextView text1;
        LinearLayout llImage1;
        RelativeLayout imgArea1;

        ImageView image2;
        TextView text2;
        LinearLayout llImage2;
        RelativeLayout imgArea2;

        ImageView timeLineImage;
        View topLine;
        View topLine2;
        View topLine3;

        ImageView timeImage;
        RelativeLayout headerParent;

    }

    protected final LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Rebuilt by every refreshSections call. Stays null only if no rebuild has run, and each
     * SectionIndexer method here falls back to a default while it is null.
     */
    private SectionIndexer sectionIndexer;

    private int sectionCount = 0;
    /**
     * Compared with each clip's getPosition() to mark a cover as selected. This class never
     * assigns it after the -1 start.
     */
    private int selectedPosition = -1;
    private String[] sectionTitles;
    private int[] sectionPositions;

    private boolean isDirty = false;
    private HashMap<String, String> headerCache = new HashMap<String, String>();

    /**
     * Registered on the wrapped adapter in the constructor. It keeps the section index, view type
     * count and first-row map in step with every data change or invalidation.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshSections();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            refreshSections();
        }
    };

    private ImageLoader imageLoader;
    private final Map<String, View> viewCache = new HashMap<String, View>();

    /**
     * Must run after refreshSections has set sectionCount, because both arrays are sized by it. A
     * new title beyond that count would throw ArrayIndexOutOfBoundsException. Despite its name,
     * sectionPositions ends up holding how many items each section has, not where it starts. For
     * hours A,A,B,B,B,C it becomes {2,3,1}. A single trailing item gives the last section a count
     * of 1.
     */
    private void rebuildSections() {
        // Fresh arrays on each call, so titles from an earlier dataset never carry over.
        sectionTitles = new String[sectionCount];
        sectionPositions = new int[sectionCount];

        // i indexes the next section to fill. j counts items since the last reset and is later
        // stored as a section size.
        String lastTime = null;
        int i = 0;
        int j = 0;
        // Reads adapter.items directly by index up to getCount(), so the list behind getCount()
        // must be the same list as items.
        int n = adapter.getCount();
        for (int k = 0; k < n; k++) {
            // j is bumped before the null check, so an item with no hour still adds to the size of
            // the section it sits in.
            j++;
            String text = adapter.items.get(k)
                    .getHeadHour();
            if (text == null) {// Items without an hour header are skipped
                continue;
            }

            // A new section starts only when the hour differs from the previous non-null hour, so
            // the same hour coming back after a different one opens a second section with a
            // repeated title.
            if (!isSameText(lastTime, text)) {
                lastTime = text;
                sectionTitles[i] = text;


                // The first section is closed here. j was never reset at k = 0, so it already
                // includes the item that opens the second section, and one is taken off. Trace
                // A,B,B: at k = 1, j is 2, so pos[0] = 1.
                if (i == 1) {
                    sectionPositions[i - 1] = j - 1;
                } else if (i != 0) {
                    sectionPositions[i - 1] = j;
                }

                i++;
                // j is not reset for the first item, which is why the i == 1 branch above
                // subtracts one.
                if (k != 0) {
                    j = 0;
                }
                // A new hour on the last item is a section of exactly one item, and no later
                // change will close it.
                if (k == n - 1) {
                    sectionPositions[i - 1] = 1;
                }

            } else if (k == n - 1) {

                // The last item is still in the open section. Because j was reset when that
                // section began, adding one gives its size. Trace A,B,B: at k = 2, j is 1, so
                // pos[1] = 2.
                sectionPositions[i - 1] = j + 1;
            }
        }

        if (sectionIndexer != null) {
            sectionIndexer = null;
        }

        // getSectionForPosition and getPositionForSection delegate to this object, so their
        // results depend on the titles and sizes built above.
        sectionIndexer = new MySectionIndexer(sectionTitles, sectionPositions);
    }

    /**
     * Counts the hour sections of the dataset and rebuilds the section index.
     */
    private synchronized void refreshSections() {
        // synchronized, and it shares a lock with getCount and getItem, so those two never run
        // while sectionCount and the arrays are half rebuilt.
        sectionCount = 0;
        String lastTime = null;

        // One view type more than the wrapped adapter reports. getViewTypeCount returns this
        // value.
        viewTypeCount = adapter.getViewTypeCount() + 1;
        int total = adapter.getCount();
        // Goes through adapter.getItem and skips null items. This count must give the same number
        // of hour changes that rebuildSections finds, or rebuildSections writes past its arrays.
        for (int x = 0; x < total; x++) {
            CloudPartInfoFileEx timeStampItem = adapter.getItem(x);
            if (timeStampItem == null) {
                continue;
            }
            String headHour = timeStampItem.getHeadHour();

            // Items without an hour are skipped, as in rebuildSections.
            if (headHour == null) {
                continue;
            }
            // Counts hour changes, not distinct hours. A,A,B,A gives 3 sections.
            if (!isSameText(lastTime, headHour)) {
                sectionCount++;
                lastTime = headHour;
            }
        }

        rebuildSections();// 将adapter 中存在的集合分别保存到 sectionTitles 和 sectionPositions 中
        indexHeaders(adapter);
    }

    /**
     * Null-aware equality. Two nulls are equal, null and a string are not, otherwise String.equals
     * decides.
     */
    private boolean isSameText(String compareTo, String compareTo2) {
        return compareTo == null ? (compareTo2 == null ? true : false) : compareTo
                .equals(compareTo2);
    }

    /**
     * The wrapped adapter must not be null, because it is used right away to register the observer
     * and count sections.
     */
    public TimeLineAdapter(final LayoutInflater inflater, final StandardArrayAdapter a, DeviceInfoEx deviceInfo) {
        this.adapter = a;
        this.inflater = inflater;
        this.deviceInfo = deviceInfo;

        // Registered before the first refreshSections, so later changes to the wrapped data also
        // rebuild the sections.
        adapter.registerDataSetObserver(dataObserver);
        refreshSections();
        // The ImageLoader is a process-wide singleton, so its memory and disk caches are shared
        // with other users of the library.
        imageLoader = ImageLoader.getInstance();

        // Each cover slot gets half of the screen width left after 112dp of margins and the
        // timeline. If 112dp converts to 336px on a 1080px screen, each slot is (1080-336)/2 =
        // 372px wide.
        itemWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp.getContext(), 112))/2;
        // The height is 16:9 with integer division done first. 372/16 = 23, and 23*9 = 207px,
        // slightly less than the exact 209.25.
        itemHeight = itemWidth/16*9;
    }

    /**
     * Assigned once, in the constructor. All data, ids, view types and observers come from it.
     */
    private StandardArrayAdapter adapter;

    private int viewTypeCount;

    /**
     * The row count is the wrapped adapter's count unchanged. Each data row shows as one list row
     * with two clip slots.
     */
    @Override
    public synchronized int getCount() {
        return adapter.getCount();
    }

    @Override
    public synchronized Object getItem(int position) {

        // The position goes through mapPosition before it reaches the wrapped adapter, and
        // getItemId, getItemViewType, isEnabled and onItemClick do the same.
        int newPosition = mapPosition(position);
        return adapter.getItem(newPosition);
    }

    @Override
    public long getItemId(int position) {

        int newPosition = mapPosition(position);
        return adapter.getItemId(newPosition);
    }

    /**
     * Returns the position unchanged. It is protected so a subclass can translate list positions,
     * and every accessor above that maps positions then follows the override.
     */
    protected Integer mapPosition(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        position = mapPosition(position);

        return adapter.getItemViewType(position);
    }

    /**
     * Pixel width of each cover slot, fixed at construction and reused for every row's
     * LayoutParams.
     */
    private final int itemWidth;

    private final int itemHeight;

    /**
     * Maps each hour string to the index of its first row in adapter.items. indexHeaders fills it
     * and getView reads it to draw the timeline line.
     */
    private ArrayMap<String, Integer> firstPositionByHour = new ArrayMap<String, Integer>();

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means the list has nothing to recycle, so the row is inflated and its holder
        // attached as the tag. Otherwise the holder is read back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout attributes from XML are not
            // applied against the list.
            view = inflater.inflate(R.layout.section_list_item, null);
            holder.headerText = (TextView) view.findViewById(R.id.header);
            holder.timeLayout = (RelativeLayout) view.findViewById(R.id.id_rl_time);
            holder.image1 = (ImageView) view.findViewById(R.id.image1);
            holder.image2 = (ImageView) view.findViewById(R.id.image2);

            // Drawing cache is turned off on both covers, so bitmaps loaded by ImageLoader are not
            // copied again into a cache.
            holder.image1.setDrawingCacheEnabled(false);
            holder.image1.setWillNotCacheDrawing(true);

            holder.image2.setDrawingCacheEnabled(false);
            holder.image2.setWillNotCacheDrawing(true);

            holder.text1 = (TextView) view.findViewById(R.id.text1);
            holder.text2 = (TextView) view.findViewById(R.id.text2);

            holder.llImage1 = (LinearLayout) view.findViewById(R.id.ll_image1);
            holder.llImage2 = (LinearLayout) view.findViewById(R.id.ll_img2);

            holder.imgArea1 = (RelativeLayout) view.findViewById(R.id.img_area1);
            holder.imgArea2 = (RelativeLayout) view.findViewById(R.id.img_area2);

            holder.timeLineImage = (ImageView) view.findViewById(R.id.id_iv_time_line);
            holder.topLine = view.findViewById(R.id.id_iv_top);
            holder.topLine2 = view.findViewById(R.id.id_iv_top2);
            holder.topLine3 = view.findViewById(R.id.id_iv_top3);

            holder.timeImage = (ImageView) view.findViewById(R.id.id_iv_time);
            holder.headerParent = (RelativeLayout) view.findViewById(R.id.header_parent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Pending loads are cancelled first. Otherwise a slow request started for this recycled
        // view's earlier row could finish later and show the wrong cover.
        imageLoader.cancelDisplayTask(holder.image1);
        imageLoader.cancelDisplayTask(holder.image2);

        // The raw position indexes adapter.items, without passing through mapPosition.
        CloudPartInfoFileEx item = adapter.items.get(position);

        // A row marked "more" shows nothing: header, header container and clip layout are all
        // hidden, and no other view in the row is updated.
        if (item.isMore()) {
            view.findViewById(R.id.header_parent).setVisibility(View.GONE);
            view.findViewById(R.id.layout).setVisibility(View.GONE);
            view.findViewById(R.id.header).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            // Either clip may be null, for example the right slot of an hour with an odd number of
            // clips. A null slot is hidden below.
            CloudPartInfoFile video1 = item.getDataOne();
            CloudPartInfoFile video2 = item.getDataTwo();

            String headerString = item.getHeadHour();
            // A row with no hour keeps whatever header text its recycled view last showed.
            if (headerString != null) {
                String time = formatHour(headerString);
                holder.headerText.setText(time);
            }

            // The llImage container is made INVISIBLE rather than GONE when its clip is missing,
            // so the empty slot still takes space and a lone left cover keeps its width.
            if (video1 != null) {
                // The placeholder is set before any load, so non-cloud clips, and cloud clips with
                // no usable picture, show the default cover instead of an old bitmap.
                holder.image1.setImageResource(R.drawable.playback_cover2);
                if (video1.isCloud()) {
                    loadCover(video1, holder.image1);
                }
                holder.text1.setVisibility(View.VISIBLE);
                holder.llImage1.setVisibility(View.VISIBLE);

                String time = formatTime(Utils.convert14Calender(video1.getStartTime()));
                holder.text1.setText(time);
                // The selected state is set on every bind, so a recycled view never keeps a
                // highlight from an earlier row.
                if (video1.getPosition() == selectedPosition) {
                    holder.image1.setSelected(true);
                } else {
                    holder.image1.setSelected(false);
                }
                // A new listener is made on each bind. It captures the clip and this row's
                // position at that moment.
                holder.image1.setOnClickListener(new CoverClickListener(video1, position));
                holder.image1.setVisibility(View.VISIBLE);

            } else {
                // Hidden with GONE and the container with INVISIBLE, so the slot stays blank but
                // keeps its place in the row.
                holder.image1.setVisibility(View.GONE);
                holder.text1.setVisibility(View.GONE);
                holder.llImage1.setVisibility(View.INVISIBLE);
            }

            if (video2 != null) {
                holder.image2.setImageResource(R.drawable.playback_cover2);
                if (video2.isCloud()) {
                    loadCover(video2, holder.image2);
                }

                holder.llImage2.setVisibility(View.VISIBLE);
                holder.text2.setVisibility(View.VISIBLE);
                String time2 = formatTime(Utils.convert14Calender(video2.getStartTime()));
                holder.text2.setText(time2);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image2.setOnClickListener(new CoverClickListener(video2, position));
                if (video2.getPosition() == selectedPosition) {
                    holder.image2.setSelected(true);
                } else {
                    holder.image2.setSelected(false);
                }
            } else {
                holder.image2.setVisibility(View.GONE);
                holder.text2.setVisibility(View.GONE);
                holder.llImage2.setVisibility(View.INVISIBLE);
            }

            // Only the first row draws the top connector lines, which start the timeline above the
            // first hour.
            if (position == 0) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.topLine2.setVisibility(View.VISIBLE);

            } else {
                holder.topLine.setVisibility(View.GONE);
                holder.topLine2.setVisibility(View.GONE);
            }

            // Throws if firstPositionByHour is empty, so the items must have been non-empty at
            // least once. ArrayMap keeps keys sorted by hash, not insertion, so index size-1 is
            // the hour whose hash sorts last.
            if ((firstPositionByHour.keyAt(firstPositionByHour.size()-1)).equals(headerString)) {
                Logger.logMessage("aaaaaaaaaaaaaaaaaaaa------->"+String.valueOf(firstPositionByHour.valueAt(firstPositionByHour.size()-1))+"   position---------------->"+position);
                // Within the hour that has the last key, only its first row shows the time-line
                // image and the top connector in the window background colour. The other rows of
                // that hour hide both.
                if (position == firstPositionByHour.valueAt(firstPositionByHour.size()-1)) {
                    holder.timeLineImage.setVisibility(View.VISIBLE);
                    holder.topLine3.setVisibility(View.VISIBLE);
                    holder.topLine3.setBackgroundColor(AnxincowApp.getContext().getResources()
                            .getColor(R.color.window_background));

                } else {
                    holder.timeLineImage.setVisibility(View.GONE);
                    holder.topLine3.setVisibility(View.GONE);
                }
            }else{
                // Rows of every other hour always show the time-line image, tinted with the
                // time-line colour.
                holder.timeLineImage.setVisibility(View.VISIBLE);
                holder.timeLineImage.setBackgroundColor(AnxincowApp.getContext().getResources()
                        .getColor(R.color.color_time_line));
                holder.topLine3.setVisibility(View.GONE);
            }


            // True only for the first row of a section, the round trip through the section index
            // landing back on the same position. Only those rows show the hour header and get the
            // larger top margins.
            if(getPositionForSection(getSectionForPosition(position)) == position){
                LinearLayout.LayoutParams imageAreaParams1 = new LinearLayout.LayoutParams(itemWidth,itemHeight);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(-1, -2);

                imageAreaParams1.leftMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 10);
                imageAreaParams1.weight = 1;
                // The first row gets slightly smaller top margins (15dp and 13dp) than the start
                // of later sections (20dp and 17dp), because nothing sits above it.
                if(position == 0){
                    imageAreaParams1.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 15);
                    timeLayoutParams.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 13);
                }else {
                    imageAreaParams1.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 20);
                    timeLayoutParams.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 17);
                }

                holder.imgArea1.setLayoutParams(imageAreaParams1);
                holder.timeLayout.setLayoutParams(timeLayoutParams);

                LinearLayout.LayoutParams imageAreaParams2 = new LinearLayout.LayoutParams(itemWidth,itemHeight);
                imageAreaParams2.rightMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 17);

                imageAreaParams2.weight = 1;
                if(position == 0){
                    imageAreaParams2.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 15);
                }else {
                    imageAreaParams2.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 20);
                }

                holder.imgArea2.setLayoutParams(imageAreaParams2);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.timeImage.setVisibility(View.VISIBLE);


            }else{
                // Rows that continue a section use fixed 10dp top margins on both cover areas and
                // a 15dp time block, with the header and clock icon hidden.
                LinearLayout.LayoutParams imageAreaParams1 = new LinearLayout.LayoutParams(itemWidth,itemHeight);
                imageAreaParams1.leftMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 10);
                imageAreaParams1.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 10);
                imageAreaParams1.weight = 1;
                holder.imgArea1.setLayoutParams(imageAreaParams1);


                LinearLayout.LayoutParams imageAreaParams2 = new LinearLayout.LayoutParams(itemWidth,itemHeight);
                imageAreaParams2.rightMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 17);
                imageAreaParams2.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 10);
                imageAreaParams2.weight = 1;
                holder.imgArea2.setLayoutParams(imageAreaParams2);

                RelativeLayout.LayoutParams timeLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
                timeLayoutParams2.topMargin =  DensityUtils.dp2px(AnxincowApp.getContext(), 15);
                holder.timeLayout.setLayoutParams(timeLayoutParams2);

                holder.headerText.setVisibility(View.GONE);
                holder.timeImage.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Turns an hour string into "HH:00". "9" gives "09:00" and "14" gives "14:00".
     */
    private String formatHour(String s) {
        // Text that is not a whole number makes Integer.valueOf throw NumberFormatException, which
        // getView does not catch.
        int i = Integer.valueOf(s);
        String time = "";
        // Only values 0 to 23 match. Any other number leaves time at its starting value.
        for (int y = 0; y <= 23; y++) {
            if (y == i) {
                if (y < 10) {
                    time = "0" + y + ":00";
                } else {
                    time = y + ":00";
                }
            }
        }
        return time;
    }

    /**
     * Loads a cover only when hasPlayableImage accepts the picture URL, checksum and the password
     * found for this device and checksum. Otherwise any pending load for the view is cancelled and
     * the placeholder set by getView stays.
     */
    private void loadCover(CloudPartInfoFile video, ImageView imageView) {
        String password = TimeFormatter.getPassword(deviceInfo, video.getKeyCheckSum());
        // The same password is passed to hasPlayableImage and to TimeFormatter.buildPicUrl, so a
        // URL is only built when any key it needs is present.
        if (hasPlayableImage(video.getPicUrl(), video.getKeyCheckSum(), password)) {
            String uri = TimeFormatter.buildPicUrl(video.getPicUrl(), video.getKeyCheckSum(), password);
            loadImage(uri, imageView);
        } else {
            imageLoader.cancelDisplayTask(imageView);
        }
    }

    /**
     * Covers are cached in memory and on disk, keyed by the built URI. An empty URI, a failed load
     * and a failed decrypt all fall back to the default cover.
     */
    private void loadImage(String uri, ImageView imageView) {
        // The loading and progress listeners do nothing, so outcomes are seen only through the
        // placeholder and fail images set in the options.
        imageLoader.displayImage(uri, imageView, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).needDecrypt(false).considerExifParams(true)
                        .showImageForEmptyUri(R.drawable.playback_cover2)
                        .showImageOnFail(R.drawable.playback_cover2).showImageOnDecryptFail(R.drawable.playback_cover2)
                        .method(false).build(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                },
                new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int i, int i1) {

                    }
                }
        );

    }

    /**
     * An empty URL always means no image. An empty checksum needs no password, so true is
     * returned. With a checksum, the password must be non-empty. So ("", any, any) is false, (url,
     * "", "") is true and (url, sum, "") is false.
     */
    private boolean hasPlayableImage(String url, String checkCode, String password) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(checkCode)) {
            return true;
        }

        if (TextUtils.isEmpty(password)) {
            return false;
        }

        return true;
    }

    private DeviceInfoEx deviceInfo;

    /**
     * Formats a Calendar as zero-padded 24-hour "HH:mm". 7:05 gives "07:05" and 13:40 gives
     * "13:40".
     */
    private String formatTime(Calendar calendar) {
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        StringBuffer buffer = new StringBuffer();
        if (h < 10) {
            buffer.append("0").append(h);
        } else {
            buffer.append(h);
        }
        buffer.append(":");
        if (m < 10) {
            buffer.append("0").append(m);
        } else {
            buffer.append(m);
        }
        return buffer.toString();
    }

    /**
     * Returns the value set in refreshSections, one more than the wrapped adapter's count.
     * ListView reads this once when the adapter is set.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * The observer goes straight to the wrapped adapter, so the list gets the same change notices
     * that trigger dataObserver.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    /**
     * Enabled state is read at the mapped position, the same as getItem.
     */
    @Override
    public boolean isEnabled(int position) {
        position = mapPosition(position);

        return adapter.isEnabled(position);
    }

    /**
     * Does no bounds check. Position 0 gives -1.
     */
    public int previousPosition(int position) {
        return position - 1;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The analytics agent is called before the event is forwarded, and it is called even when
        // no listener is set.
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, mapPosition(position), id);
        }
    }


    /**
     * Only one listener is kept. A later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // below is PinnedHeaderListView.PinnedHeaderAdapter
    // implementation
    @Override
    public int getPinnedHeaderState(int position) {
        // 0 means the pinned header is hidden, 1 means it stays in place, and 2 means it is being
        // pushed up by the next section.
        if (sectionIndexer == null || position < 0) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        // 以下是推動指定位置頭部 原理是當是每個部分頭部段落時候 下移 上移 直接消失
        int section = getSectionForPosition(position);// 根據給定的列表位置返回給定的分類索引
        // Returns -1 when there is no next section, so the last section never reports the push-up
        // state. If section 1 begins at position 5, position 4 returns 2.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) // 當卷到頭部的底部位置時 此時應該上移
        {
            return 2;
        }
        return 1;
    }

    // Configure the pinned header view
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    /**
     * With no indexer, a one-element array is returned so callers never get null.
     */
    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new String[] {
                ""
        } : sectionIndexer.getSections();
    }

    /**
     * -1 when no indexer has been built yet. getView and getPinnedHeaderState both rely on this
     * value.
     */
    @Override
    public int getPositionForSection(int section) {

        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(section);
    }

    // 返回给定列表位置的分类索引。
    @Override
    public int getSectionForPosition(int position) {

        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int i2) {
        // The pinned header is updated only while the first visible row is a real index into
        // items, which filters out the -1 and out-of-range values seen during data changes.
        if (firstVisibleItem >= 0 && firstVisibleItem < adapter.items.size()) {
            if (absListView instanceof PinnedHeaderListView) { // 防止嵌套其他组件 先判断这个组件是否是PinnedHeaderListView
                ((PinnedHeaderListView) absListView).configureHeaderView(firstVisibleItem);
            }
        }
    }

    /**
     * Does nothing for a null or empty list, and the previous map is then kept. Otherwise the map
     * is cleared and rebuilt from scratch.
     */
    private void indexHeaders(StandardArrayAdapter a) {

        // Returns early on an empty list, so the map is never emptied here. After the first
        // non-empty dataset, keyAt in getView always has an entry.
        if (a.items != null && a.items.size() > 0) {
            if (firstPositionByHour != null) {
                firstPositionByHour.clear();
            }

            for (int k = 0; k < a.items.size(); k++) {
                // Only the first index of each hour is kept. For hours A,A,B it holds A→0 and B→2.
                // A null hour is stored as a null key.
                if (!firstPositionByHour.containsKey(a.items.get(k).getHeadHour())) {
                    firstPositionByHour.put(a.items.get(k).getHeadHour(), k);
                }

            }
        }
    }

    /**
     * Receives a tapped cover's clip together with the ClickedListItem built for it when the row
     * was bound.
     */
    public interface ItemClickCallback{
        void onHikItemClickListener(CloudPartInfoFile video, ClickedListItem clickedItem);
    }

    /**
     * Built for each cover on every bind. The ClickedListItem is created once in the constructor,
     * so a tap reports the values the clip had when the row was drawn.
     */
    class CoverClickListener implements View.OnClickListener{
        private CloudPartInfoFile video;
        private ClickedListItem clickedItem;

        public CoverClickListener(CloudPartInfoFile video, int position){
            this.video = video;
            // Type 0 marks a cloud clip and 1 any other clip. It goes to ClickedListItem with the
            // clip's position, start and end times, and the list row.
            int type = video.isCloud()?0:1;
            clickedItem = new ClickedListItem(video.getPosition(), type, video.getStartMillis(),
                    video.getEndMillis(), position);

            clickedItem.setFileSize(video.getFileSize());
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // With no callback set, the tap is still recorded by the analytics agent but has no
            // other effect.
            if(itemClickCallback != null){
                itemClickCallback.onHikItemClickListener(video, clickedItem);
            }

        }
    }

    /**
     * Holds one callback, which every CoverClickListener reads when tapped, so setting it after
     * rows are drawn still takes effect for them.
     */
    private ItemClickCallback itemClickCallback;
    public void setItemClickCallback(ItemClickCallback itemClickCallback){
        this.itemClickCallback = itemClickCallback;
    }
}
