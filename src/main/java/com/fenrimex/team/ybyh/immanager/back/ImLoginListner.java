/*
 * Callback contract for IM connection state, with separate disconnect and connect notifications.
 */
package com.fenrimex.team.ybyh.immanager.back;

public interface ImLoginListner {
    void onDisConnected();
    void onConnected();
}
