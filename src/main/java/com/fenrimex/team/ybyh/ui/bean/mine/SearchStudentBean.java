package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * A student of one class session: signed 1 once present, left the class hours still held. check
 * is the screen's own mark for a batch roll call, not sent by the server.
 */
public class SearchStudentBean {
    private int id;
    private String nickname;
    private String avatar;
    private int signed;
    private int left;
    /**
     * check starts false on every new object, so rebuilding the list from an answer clears every
     * mark. signed reads 0 when absent.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSigned() {
        return signed;
    }

    public int getLeft() {
        return left;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
