/*
 * Callback with a single no-argument method, onReLocation, returning nothing.
 */
package com.fenrimex.team.ybyh.widge.home;

public interface OnReLocationListener {
    void onReLocation();
}
