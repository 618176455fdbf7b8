/*
 * Carries an int type set once in the constructor; only a getter follows.
 */
package com.fenrimex.team.ybyh.ui.event;

/**
 * DES:是否下载app apk 做出事件
 */
public class UpdateAppBean {
    private int type;

    public UpdateAppBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
