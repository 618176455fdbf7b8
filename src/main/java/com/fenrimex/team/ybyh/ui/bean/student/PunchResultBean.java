package com.fenrimex.team.ybyh.ui.bean.student;

/**
 * The answer of /article/add: the id of the new post.
 */
public class PunchResultBean {
    /**
     * A string, null when the answer leaves it out.
     */
    private String id;

    public String getId() {
        return id;
    }
}
