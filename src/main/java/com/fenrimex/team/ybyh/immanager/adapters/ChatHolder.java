/*
 * Plain holder for a chat row's views: avatar, selection image and layout, and system message
 * text.
 */
package com.fenrimex.team.ybyh.immanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChatHolder{
    public ImageView user_portrait; //用户头像
    public ImageView iv_xuanze;
    public TextView systemMessage; //系统消息
    public RelativeLayout rl_xuanze;
}
