package com.fenrimex.team.ybyh.ui.bean;

/**
 * 启动页数据: type 0 is the default image, which does nothing on tap.
 */
public class SplashBean {
    /**
     * A missing type also reads as 0, the same as the default image.
     */
    private int type;

    public int getType() {
        return type;
    }
}
