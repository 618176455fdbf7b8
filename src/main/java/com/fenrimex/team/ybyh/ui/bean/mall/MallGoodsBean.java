package com.fenrimex.team.ybyh.ui.bean.mall;

import java.io.Serializable;
import java.util.List;

/**
 * A goods of the points mall: name, price in points, cover, banner images and the URL of its web
 * content.
 */
public class MallGoodsBean implements Serializable {
    /**
     * id is a string while GoodsCartBean.goods_id is an int. Moving between them needs
     * Integer.parseInt, which throws on a non-number.
     */
    private String id;
    private String name;
    private int point;
    private String cover_middle_image;
    private List<String> list_images;
    private String richText;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public List<String> getList_images() {
        return list_images;
    }

    public String getRichText() {
        return richText;
    }
}
