package com.fenrimex.team.ybyh.ui.bean.search;

/**
 * One search result: a video course, an offline course or a student post, told apart by datatype
 * ("video", "offline", "post"). Posts carry their author (avatar, username), likes and their own
 * type ("video" or "word").
 */
public class SearchBean {

    private int id;
    /**
     * datatype and type are strings, so compare them with equals, since == tests identity. Fields
     * a kind does not carry read null, or 0 for like, and price is a string too.
     */
    private String datatype;
    private String type;
    private String name;
    private String cover_middle_image;
    private String price;
    private String avatar;
    private String username;
    private int like;

    public int getId() {
        return id;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public String getPrice() {
        return price;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public int getLike() {
        return like;
    }
}
