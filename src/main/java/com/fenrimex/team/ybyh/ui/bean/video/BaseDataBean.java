package com.fenrimex.team.ybyh.ui.bean.video;

import java.io.Serializable;

/**
 * The envelope of every backend answer: status (1 success, 99..199 login gone), msg for the
 * user, and the data of the call.
 */
public class BaseDataBean<T> implements Serializable {
    /**
     * An Integer, null when absent, and unboxing it to int then throws NullPointerException.
     */
    private Integer status;
    private String msg;
    /**
     * T is erased at run time, so whatever fills this bean must be told the type.
     */
    private T data;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
