// Stand-in for Baidu's map SDK: the answer to a driving route request. The app only names the
// type; the stand-in never sends one.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult {
}
