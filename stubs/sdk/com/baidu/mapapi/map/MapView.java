// Stand-in for Baidu's map SDK: the map widget. A plain surface that draws no map, marker or
// route; it owns the BaiduMap that keeps what the app sets on it, and shows the info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map: the info window's view is taken off. */
    public void onDestroy() {
        removeAllViews();
    }
}
