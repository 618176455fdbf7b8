package com.fenrimex.team.ybyh.ui.bean;

import java.io.Serializable;

/**
 * The answer of the calls sent through postNoFilt: code 99..199 means the login is gone.
 */
public class RequestBean implements Serializable {
    /**
     * An int, so a missing code reads as 0, which falls outside the 99..199 range.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
