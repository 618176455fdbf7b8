/*
 * Single-value marker signalling that an image download finished.
 */
package com.fenrimex.team.ybyh.immanager.event;

/**
 * 图片下载成功
 */
public enum IMImageLoadSucc {
    LOAD_SUCC;
}
