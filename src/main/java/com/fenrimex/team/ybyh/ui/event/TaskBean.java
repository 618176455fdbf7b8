/*
 * Carries one String type, fixed by the constructor; no setter exists to change it.
 */
package com.fenrimex.team.ybyh.ui.event;

/**
 * DES:签到弹框页面
 */
public class TaskBean {
//    音视频
//    问答
    private String type;

    public TaskBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
