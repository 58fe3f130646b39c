// Stand-in for Baidu's map SDK overlay helper: shows a walking route on a map. The stand-in map
// draws nothing, so it only keeps the route and whether it is on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay {
    private final BaiduMap map;
    private WalkingRouteLine route;
    private boolean onMap;

    public WalkingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(WalkingRouteLine route) {
        this.route = route;
    }

    public void addToMap() {
        onMap = true;
    }

    public void removeFromMap() {
        onMap = false;
    }

    /** Nothing to fit the camera to on a map that is not drawn. */
    public void zoomToSpan() {
    }
}
