// Stand-in for Baidu map SDK's OverlayOptions: the description of something drawn on a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
