// Stand-in for Baidu's map SDK: one walking route. The stand-in's routes are one straight step
// from the start to the end point.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
    /** Walking speed the duration is worked out with, in metres a second (about 4.3 km/h). */
    static final double WALKING_SPEED = 1.2;

    private final int duration;

    /** A route of this length in metres. */
    WalkingRouteLine(double distance) {
        this.duration = (int) Math.round(distance / WALKING_SPEED);
    }

    /** Walking time in seconds. */
    public int getDuration() {
        return duration;
    }
}
