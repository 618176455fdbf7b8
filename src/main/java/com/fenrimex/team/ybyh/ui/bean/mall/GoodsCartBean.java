/*
 * Represents one goods line whose goods fields, points, amount and checked flag can be changed in
 * place, while id and total are only read. setAmount and setPoint do not recompute total, so code
 * that sums a cart must multiply point by amount itself or reload total.
 */
package com.fenrimex.team.ybyh.ui.bean.mall;

import java.io.Serializable;

/**
 * A goods line of the cart or of an order: goods, unit points, amount and whether it is checked.
 */
public class GoodsCartBean implements Serializable {
    private int id;
    private int goods_id;
    private String goods_name;
    private String cover_middle_image;
    private int point;
    private int amount;
    /**
     * total is never written by this class. After setAmount(2) on a line with point 30, getTotal
     * still returns the earlier value rather than 60.
     */
    private int total;
    private boolean checked;

    public int getId() {
        return id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public void setCover_middle_image(String cover_middle_image) {
        this.cover_middle_image = cover_middle_image;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTotal() {
        return total;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
