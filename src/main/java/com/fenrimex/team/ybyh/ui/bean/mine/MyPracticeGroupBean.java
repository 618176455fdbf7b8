package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * One member of the user's practice group and the points the member has devoted to it.
 */
public class MyPracticeGroupBean {
    private int user_id;
    private String username;
    private String avatar;
    /**
     * number and point are strings, unlike TotalIntegralBean.total. Summing them needs parsing,
     * which throws on null or empty text.
     */
    private String number;
    private String point;

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }

    public String getPoint() {
        return point;
    }
}
