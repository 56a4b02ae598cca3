// Stand-in for Baidu map SDK's InfoWindow (declared as a field type only).
package com.baidu.mapapi.map;

public class InfoWindow {
}
