package com.fenrimex.team.ybyh.ui.bean.order;

/**
 * A course order placed at the user's store, with the buyer's avatar and nickname. status: 1 in
 * use, 2 refund requested, 3 agreed, 4 refused, 5 refunded, 6 refund failed.
 */
public class ClassOrderBean {

    private int id;
    private String avatar;
    private String nickname;
    private String cover_middle_image;
    private String name;
    /**
     * price and refund_amount are strings. Parse them before doing arithmetic, and expect
     * NumberFormatException on null or empty text.
     */
    private String price;
    private int total_times;
    /**
     * left_times comes as sent and is not worked out from total_times.
     */
    private int left_times;
    /**
     * A missing status reads 0, which matches none of 1 to 6.
     */
    private int status;
    private String refund_amount;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getTotal_times() {
        return total_times;
    }

    public int getLeft_times() {
        return left_times;
    }

    public int getStatus() {
        return status;
    }

    public String getRefund_amount() {
        return refund_amount;
    }
}
