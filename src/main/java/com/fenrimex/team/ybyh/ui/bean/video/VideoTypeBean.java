package com.fenrimex.team.ybyh.ui.bean.video;

import java.io.Serializable;

/**
 * A course type, one tab of the course lists.
 */
public class VideoTypeBean implements Serializable {
    /**
     * Serializable lets a type be put into an Intent or Bundle extra.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
