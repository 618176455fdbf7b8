package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * The customer service phone number.
 */
public class ServicePhoneBean {
    /**
     * Kept as a string, so leading zeros and a plus sign survive.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
