package com.fenrimex.team.ybyh.ui.bean;

import java.io.Serializable;

/**
 * The upload service's answer: code 200 and the url of the stored file.
 */
public class YouPaiYunBean implements Serializable {
    /**
     * A missing code reads as 0 and a missing url as null, so check code before using url.
     */
    private int code;
    private String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
