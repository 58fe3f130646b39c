// Stand-in for Baidu's map SDK: the common type of things added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
