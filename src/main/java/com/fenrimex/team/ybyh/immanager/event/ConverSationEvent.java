/*
 * Connection-state notifications posted for the IM link: connected and disconnected.
 */
package com.fenrimex.team.ybyh.immanager.event;

public enum  ConverSationEvent {
    IMCONNECTED,//IM连接通知
    IMDISCONNECTED;//断开连接
}
