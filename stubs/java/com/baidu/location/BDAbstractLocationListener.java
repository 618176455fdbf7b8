/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener: receives the positions that
 * LocationClient reports.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
