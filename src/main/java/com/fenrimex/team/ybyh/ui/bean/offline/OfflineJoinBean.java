package com.fenrimex.team.ybyh.ui.bean.offline;

/**
 * A user who signed up for an offline course.
 */
public class OfflineJoinBean {

    /**
     * Both read null when absent, so check avatar before loading it.
     */
    private String avatar;
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }
}
