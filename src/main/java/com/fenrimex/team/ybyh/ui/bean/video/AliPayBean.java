package com.fenrimex.team.ybyh.ui.bean.video;

import java.io.Serializable;

/**
 * The Alipay order string to hand to the pay SDK.
 */
public class AliPayBean implements Serializable {
    /**
     * Passed on as a whole, and it reads null when absent.
     */
    private String info;

    public String getInfo() {
        return info;
    }
}
