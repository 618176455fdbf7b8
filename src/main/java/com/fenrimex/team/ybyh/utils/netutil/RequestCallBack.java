/*
 * Callback receiving a request's raw response text, its failure, or completion.
 */
package com.fenrimex.team.ybyh.utils.netutil;

public interface RequestCallBack<T> {
    void failed(Exception e);
    void onResponse(String result);
    void finish();
}
