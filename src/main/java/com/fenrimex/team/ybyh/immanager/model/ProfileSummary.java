package com.fenrimex.team.ybyh.immanager.model;

import android.content.Context;

/**
 * 概要信息对象，用于在单元格或者列表页展示用户信息
 */
public interface ProfileSummary {

    /**
     * 在列表中的展示的名称
     * @return 名称
     */
     String getName();

    /**
     * 在列表中的展示的头像
     * @return 头像文件的uri
     */
     String getAvatarUrl();

    /**
     * @return 在列表中的展示的头像资源id
     */
     int getAvatarRes();

    /**
     * @return 对象id
     */
     String getIdentify();

    /**
     * @return 额外信息，诸如个性签名等
     */
     String getDescription();

    /**
     * 如何响应对该对象的点击
     * @param context 上下文
     */
     void onClick(Context context);

}
