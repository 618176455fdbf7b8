/*
 * Holds the logged-in user's fields as strings that are only read through getters. Nothing in the
 * class assigns them, so each is null until filled from outside, and Serializable lets the whole
 * object be written out at once. Number-like values such as id, point and user_group_id are kept
 * as String, so callers must parse them and handle null or non-numeric text.
 */
package com.fenrimex.team.ybyh.ui.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login and profile calls answer it.
 */
public class UserBean implements Serializable {
    private String id;
    /**
     * access_token is returned exactly as stored; the class neither checks nor replaces it.
     */
    private String access_token;
    private String username;
    private String nickname;
    private String avatar;
    private String sex;
    private String birthday;
    private String tel;
    private String is_bind;
    private String type;
    private String point;
    private String agent_id;
    private String agent_status;
    private String user_group_id;
    private String user_group_identify;
    private String user_group_name;

    public String getId() {
        return id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getTel() {
        return tel;
    }

    public String getIs_bind() {
        return is_bind;
    }

    public String getType() {
        return type;
    }

    public String getPoint() {
        return point;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getAgent_status() {
        return agent_status;
    }

    public String getUser_group_id() {
        return user_group_id;
    }

    public String getUser_group_identify() {
        return user_group_identify;
    }

    public String getUser_group_name() {
        return user_group_name;
    }
}
