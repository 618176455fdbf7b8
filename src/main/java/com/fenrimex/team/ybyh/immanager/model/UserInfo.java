package com.fenrimex.team.ybyh.immanager.model;

/**
 * The IM user of this device: id and ticket (user sig).
 */
public class UserInfo {

    /**
     * Made eagerly, one per process. id and userSig stay null until they are set.
     */
    private static UserInfo instance = new UserInfo();

    private String id;
    private String userSig;

    private UserInfo() {

    }

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
