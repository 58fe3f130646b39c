// Stand-in for Baidu's map SDK: a route start or end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    private final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    LatLng getLocation() {
        return location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
