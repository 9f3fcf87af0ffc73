/*
 * Groups places into Baidu map markers by their distance in screen pixels at the current zoom.
 * Each pass removes the old markers and recycles the count icons it drew. It then groups items
 * greedily: the first ungrouped item seeds a group and takes every later ungrouped item within the
 * distance of that seed. It clusters again when items are added, and, once registered with the map
 * as its status listener, when a finished status change brings a new zoom; panning alone keeps the
 * existing markers.
 */
package com.selsarix.anxincow.widget.baidumap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the items on the map as markers, joining items that lie closer than CLUSTER_DISTANCE_DP on
 * screen into one marker showing their count. A lone item's marker carries the item's icon and
 * extra info; a cluster's marker carries no extra info. Set as the map's status listener, it
 * clusters again whenever the zoom level changes and passes every status change on.
 */
public class ClusterManager<T extends CustomClusterItem> implements BaiduMap.OnMapStatusChangeListener {
    private static final int CLUSTER_DISTANCE_DP = 60;

    private Context mContext;
    private BaiduMap mMap;
    private List<T> mItems = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Holds only the count bitmaps made here, so removeMarkers can recycle them; the items' own
     * icons are never recycled by this class.
     */
    private List<BitmapDescriptor> mClusterIcons = new ArrayList<>();
    private ClusterStatusChangeListener mListener;
    /**
     * NaN never equals a zoom level, so the first finished status change always clusters.
     */
    private float mClusteredZoom = Float.NaN;

    public interface ClusterStatusChangeListener {
        void onMapStatusChange(MapStatus mapStatus);
    }

    public ClusterManager(Context context, BaiduMap map) {
        mContext = context;
        mMap = map;
    }

    public void addItems(List<T> items) {
        // Appends rather than replaces, then clusters all items again; call clearItems first to
        // replace the items.
        mItems.addAll(items);
        cluster();
    }

    public void clearItems() {
        mItems.clear();
        removeMarkers();
    }

    public void setOnMapStatusChangeListener(ClusterStatusChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        // Only ongoing changes are passed on; start and finish events are not forwarded.
        if (mListener != null) {
            mListener.onMapStatusChange(status);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != mClusteredZoom) {
            cluster();
        }
    }

    private void cluster() {
        removeMarkers();
        float zoom = mMap.getMapStatus().zoom;
        mClusteredZoom = zoom;
        float density = mContext.getResources().getDisplayMetrics().density;
        // Web Mercator world width in pixels at this zoom; at zoom 10 and density 2 it is
        // 256·2·1024 = 524,288 px, and the cluster distance is 120 px.
        double world = 256 * density * Math.pow(2, zoom);
        double distance = CLUSTER_DISTANCE_DP * density;
        boolean[] taken = new boolean[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            if (taken[i]) {
                continue;
            }
            List<T> group = new ArrayList<>();
            group.add(mItems.get(i));
            taken[i] = true;
            double[] first = toPixels(mItems.get(i).getPosition(), world);
            for (int j = i + 1; j < mItems.size(); j++) {
                double[] other = toPixels(mItems.get(j).getPosition(), world);
                // Distance is measured to the group's seed, not to every member, so an item near a
                // member but far from the seed is left for a later group.
                if (!taken[j] && Math.hypot(first[0] - other[0], first[1] - other[1]) < distance) {
                    group.add(mItems.get(j));
                    taken[j] = true;
                }
            }
            // A cluster marker sits at its seed's position, not at the centre of the group.
            MarkerOptions options = new MarkerOptions().position(group.get(0).getPosition());
            if (group.size() == 1) {
                options.icon(group.get(0).getBitmapDescriptor()).extraInfo(group.get(0).getExtraInfo());
            } else {
                options.icon(clusterIcon(group.size(), density));
            }
            mMarkers.add((Marker) mMap.addOverlay(options));
        }
    }

    /** Web Mercator pixel position of a place in a world of the given size. */
    private static double[] toPixels(LatLng position, double world) {
        double rad = Math.toRadians(position.latitude);
        double x = (position.longitude + 180.0) / 360.0 * world;
        // Latitude 0 gives tan 0 + 1/cos 0 = 1 and log 1 = 0, so y is world/2; longitude -180
        // gives x = 0.
        double y = (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * world;
        return new double[]{x, y};
    }

    /** A green disc with the number of places in it. */
    private BitmapDescriptor clusterIcon(int count, float density) {
        int size = Math.round(36 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3EC88E);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of ascent plus descent centres the digits vertically on
        // the disc.
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        mClusterIcons.add(icon);
        return icon;
    }

    /**
     * Must run before new markers are added, because it clears both mMarkers and mClusterIcons.
     */
    private void removeMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (BitmapDescriptor icon : mClusterIcons) {
            icon.recycle();
        }
        mClusterIcons.clear();
    }
}
