/*
 * A shared base for chat rows. Its public fields carry position, context, screen density,
 * selection and the three click listeners, so subclasses read them in onBind rather than take them
 * as arguments.
 */
package com.fenrimex.team.ybyh.immanager.imholder;

import android.content.Context;
import android.view.View;

import com.fenrimex.team.ybyh.immanager.adapters.MessageAdapterT;
import com.fenrimex.team.ybyh.immanager.model.Message;

/**
 * A chat row of MessageAdapterT; the adapter fills in these fields before each onBind.
 */
public abstract class BaseMessageViewHolder<MESSAGE extends Message> extends ViewHolder<MESSAGE> {

    public int mPosition;
    public Context mContext;
    public float mDensity;
    public boolean mIsSelected;
    public MessageAdapterT.OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    public MessageAdapterT.OnMsgClickListener<MESSAGE> mMsgClickListener;
    public MessageAdapterT.OnAvatarClickListener<MESSAGE> mAvatarClickListener;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }
}
