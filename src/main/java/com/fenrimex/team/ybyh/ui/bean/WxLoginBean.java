/*
 * Holds a login result pairing a UserBean with an int flag; plain getters and setters store values
 * as given, without checks.
 */
package com.fenrimex.team.ybyh.ui.bean;

public class WxLoginBean {
    private UserBean user_info;//用户信息
    private int is_bind;//是否绑定

    public UserBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBean user_info) {
        this.user_info = user_info;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }
}
