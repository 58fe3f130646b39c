// Stand-in for Baidu's map SDK: route search. There is no route service behind it, so a walking
// search is worked out here: one straight step from the start to the end point, its length from
// DistanceUtil. The answer comes on the main thread, as the SDK's does; a search without both
// points is answered RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: later searches are not answered. */
    public void destroy() {
        listener = null;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final OnGetRoutePlanResultListener target = listener;
        if (target == null) {
            return;
        }
        final WalkingRouteResult result;
        if (option == null || option.from == null || option.to == null
                || option.from.getLocation() == null || option.to.getLocation() == null) {
            result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                    Collections.<WalkingRouteLine>emptyList());
        } else {
            double distance = DistanceUtil.getDistance(option.from.getLocation(), option.to.getLocation());
            result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                    Collections.singletonList(new WalkingRouteLine(distance)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetWalkingRouteResult(result);
            }
        });
    }
}
