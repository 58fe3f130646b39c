// Stand-in for Baidu's map SDK: one walking route. The stand-in never finds one.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
    private int duration;

    /** Walking time in seconds. */
    public int getDuration() {
        return duration;
    }
}
