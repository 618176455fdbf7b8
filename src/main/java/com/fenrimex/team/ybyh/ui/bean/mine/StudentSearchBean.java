package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * A member found for adding to a class session: the user, and real_course_id, the course whose
 * class hours the session is taken from.
 */
public class StudentSearchBean {
    private int id;
    /**
     * An int, so a missing value reads 0. tel is a string and keeps leading zeros.
     */
    private int real_course_id;
    private String nickname;
    private String avatar;
    private String tel;

    public int getId() {
        return id;
    }

    public int getReal_course_id() {
        return real_course_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTel() {
        return tel;
    }
}
