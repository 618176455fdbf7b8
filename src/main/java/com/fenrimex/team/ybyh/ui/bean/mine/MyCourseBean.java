/*
 * Holds one course entry tied to a user: ids, names, price and refund text, status, post and like
 * counters, cover images and session counts. Every member is a plain field with a getter and
 * setter that stores or returns the value unchanged, so no method validates, derives or links any
 * two fields. Being Serializable, an instance can be written by Java serialization, which needs
 * any object put in the Object-typed fields to be serializable too.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

import java.io.Serializable;

public class MyCourseBean implements Serializable {

    /**
     * id, user_id and course_id are separate ints that no method here compares or derives from one
     * another.
     */
    private int id;
    private int user_id;
    private String username;
    private String type;
    private int course_id;
    private String course_name;
    /**
     * Kept as a String, so any sum or comparison needs the caller to parse it first; refund_amount
     * is held the same way.
     */
    private String price;
    /**
     * Typed Object, so its runtime type is whatever the setter received; readers must check it
     * with instanceof before casting.
     */
    private Object progress;
    private int status;
    /**
     * An int, so it holds at most 2147483647; no conversion to any time unit happens in this
     * class.
     */
    private int create_time;
    /**
     * post_total through like_number are separate ints; done counts are not capped by totals and
     * none is computed from another.
     */
    private int post_total;
    private int post_done;
    private int post_number;
    private int post_total_number;
    private int like_done;
    private int like_total;
    private int like_number;
    /**
     * Typed Object, unlike the int like_total beside it, so reading it needs the same type check
     * as progress.
     */
    private Object like_total_number;
    private String cover_larger_image;
    private String cover_middle_image;
    private String name;
    /**
     * Both share one declaration and default to 0; nothing keeps left_times between 0 and
     * total_times, so setting total 5 and left 8 is stored as given.
     */
    private int total_times,left_times;//课程次数，剩余次数

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared between accessors but is an ordinary instance field, serialized like the others.
     */
    private String refund_amount;

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public int getTotal_times() {
        return total_times;
    }

    public void setTotal_times(int total_times) {
        this.total_times = total_times;
    }

    public int getLeft_times() {
        return left_times;
    }

    public void setLeft_times(int left_times) {
        this.left_times = left_times;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public Object getProgress() {
        return progress;
    }

    public void setProgress(Object progress) {
        this.progress = progress;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getPost_total() {
        return post_total;
    }

    public void setPost_total(int post_total) {
        this.post_total = post_total;
    }

    public int getPost_done() {
        return post_done;
    }

    public void setPost_done(int post_done) {
        this.post_done = post_done;
    }

    public int getPost_number() {
        return post_number;
    }

    public void setPost_number(int post_number) {
        this.post_number = post_number;
    }

    public int getPost_total_number() {
        return post_total_number;
    }

    public void setPost_total_number(int post_total_number) {
        this.post_total_number = post_total_number;
    }

    public int getLike_done() {
        return like_done;
    }

    public void setLike_done(int like_done) {
        this.like_done = like_done;
    }

    public int getLike_total() {
        return like_total;
    }

    public void setLike_total(int like_total) {
        this.like_total = like_total;
    }

    public int getLike_number() {
        return like_number;
    }

    public void setLike_number(int like_number) {
        this.like_number = like_number;
    }

    public Object getLike_total_number() {
        return like_total_number;
    }

    public void setLike_total_number(Object like_total_number) {
        this.like_total_number = like_total_number;
    }

    public String getCover_larger_image() {
        return cover_larger_image;
    }

    public void setCover_larger_image(String cover_larger_image) {
        this.cover_larger_image = cover_larger_image;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public void setCover_middle_image(String cover_middle_image) {
        this.cover_middle_image = cover_middle_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
