// Stand-in for Baidu map SDK's Marker (declared as a field type only).
package com.baidu.mapapi.map;

public class Marker {
}
