/*
 * RecyclerView adapter that shows chat messages, picking one of eight row types from each
 * message's type string and whether it is the user's own. Each message is stored in a Wrapper that
 * adds a selection flag. onCreateViewHolder inflates the layout set in HoldersConfig for the row
 * type and builds that type's holder class by reflection. onBindViewHolder copies the position,
 * context, density, selection and click listeners onto the holder, then calls onBind. Messages are
 * only ever appended, through addToEnd or addToEndChronologically, and each append notifies an
 * inserted range. A layout manager given through setLayoutManager lets single appends scroll to
 * the end.
 */
package com.fenrimex.team.ybyh.immanager.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imholder.BaseMessageViewHolder;
import com.fenrimex.team.ybyh.immanager.imholder.PhotoViewHolder;
import com.fenrimex.team.ybyh.immanager.imholder.TxtViewHolder;
import com.fenrimex.team.ybyh.immanager.imholder.VideoViewHolder;
import com.fenrimex.team.ybyh.immanager.imholder.VoiceViewHolder;
import com.fenrimex.team.ybyh.immanager.model.Message;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapterT<MESSAGE extends Message>
        extends RecyclerView.Adapter<BaseMessageViewHolder> {
    /**
     * Row view types, split into own and received rows for each kind. They must stay different
     * from 0, which is the fallback type for unknown kinds.
     */
    private final int message_textmessage_mine = 1;
    private final int message_textmessage_other = 2;
    private final int message_imagemessage_mine = 3;
    private final int message_imagemessage_other = 4;
    private final int message_audioessage_mine = 5;
    private final int message_audiomessage_other = 6;
    private final int message_videomessage_mine = 7;
    private final int message_videomessage_other = 8;

    private Context mContext;
    /**
     * Wrapped messages in display order; each list index is the adapter position.
     */
    private List<Wrapper> mMessages;
    private HoldersConfig mHolders;
    private OnMsgClickListener<MESSAGE> mMsgClickListener;
    private OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    private OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    /**
     * Optional; while it is null, appends never scroll.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Starts with an empty list; the holders config supplies the layout and holder class for every
     * row type.
     */
    public MessageAdapterT(Context context, HoldersConfig holders) {
        mContext = context;
        mHolders = holders;
        mMessages = new ArrayList<>();
    }

    /**
     * Pairs a holder class with a layout resource for each of the eight row types. Every holder
     * class needs a constructor taking a View and a boolean, because getHolder looks that
     * constructor up by reflection.
     */
    public static class HoldersConfig {

        private Class<? extends BaseMessageViewHolder<? extends Message>> mSendTxtHolder;
        private Class<? extends BaseMessageViewHolder<? extends Message>> mReceiveTxtHolder;

        private Class<? extends BaseMessageViewHolder<? extends Message>> mSendVoiceHolder;
        private Class<? extends BaseMessageViewHolder<? extends Message>> mReceiveVoiceHolder;

        private Class<? extends BaseMessageViewHolder<? extends Message>> mSendPhotoHolder;
        private Class<? extends BaseMessageViewHolder<? extends Message>> mReceivePhotoHolder;

        private Class<? extends BaseMessageViewHolder<? extends Message>> mSendVideoHolder;
        private Class<? extends BaseMessageViewHolder<? extends Message>> mReceiveVideoHolder;



        private int mSendTxtLayout;
        private int mReceiveTxtLayout;
        private int mSendVoiceLayout;
        private int mReceiveVoiceLayout;
        private int mSendPhotoLayout;
        private int mReceivePhotoLayout;
        private int mSendVideoLayout;
        private int mReceiveVideoLayout;

        {
            mSendTxtHolder = DefaultTxtViewHolder.class;
            mReceiveTxtHolder = DefaultTxtViewHolder.class;
            mSendVoiceHolder = DefaultVoiceViewHolder.class;
            mReceiveVoiceHolder = DefaultVoiceViewHolder.class;
            mSendPhotoHolder = DefaultPhotoViewHolder.class;
            mReceivePhotoHolder = DefaultPhotoViewHolder.class;
            mSendVideoHolder = DefaultVideoViewHolder.class;
            mReceiveVideoHolder = DefaultVideoViewHolder.class;
            mSendTxtLayout = R.layout.message_text_mine;
            mReceiveTxtLayout = R.layout.message_text_other;
            mSendVoiceLayout = R.layout.message_audio_mine;
            mReceiveVoiceLayout = R.layout.message_audio_other;
            mSendPhotoLayout = R.layout.message_image_mine;
            mReceivePhotoLayout = R.layout.message_image_other;
            mSendVideoLayout = R.layout.message_video_mine;
            mReceiveVideoLayout =  R.layout.message_video_other;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unchecked cast, so every wrapper item must be a MESSAGE. For example, an own
        // "msg_picture" message maps to 3, and a received "msg_voice" message maps to 6.
        MESSAGE message = (MESSAGE) mMessages.get(position).item;
        String type = message.getMsgType();
        boolean isMine = message.isSelf();

        if ("msg_text".equals(type)) {
            return isMine ? message_textmessage_mine : message_textmessage_other;
        } else if ("msg_picture".equals(type)) {
            return isMine ? message_imagemessage_mine : message_imagemessage_other;
        } else if ("msg_voice".equals(type)) {
            return isMine ? message_audioessage_mine : message_audiomessage_other;
        }else if ("msg_video".equals(type)) {
            return isMine ? message_videomessage_mine : message_videomessage_other;
        }
        else {
            // An unknown type falls back to the default type 0, which onCreateViewHolder shows
            // with the plain middle layout.
            return super.getItemViewType(position);
        }
    }

    @Override
    public BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Own-row types pass isMine true and received types pass false, so one holder class can
        // draw both sides.
        switch (viewType) {
            case message_textmessage_mine:
                return getHolder(parent, mHolders.mSendTxtLayout, mHolders.mSendTxtHolder, true);
            case message_textmessage_other:
                return getHolder(parent, mHolders.mReceiveTxtLayout, mHolders.mReceiveTxtHolder, false);

            case message_imagemessage_mine:
                return getHolder(parent, mHolders.mSendPhotoLayout, mHolders.mSendPhotoHolder, true);
            case message_imagemessage_other:
                return getHolder(parent, mHolders.mReceivePhotoLayout, mHolders.mReceivePhotoHolder, false);

            case message_audioessage_mine:
                return getHolder(parent, mHolders.mSendVoiceLayout, mHolders.mSendVoiceHolder, true);
            case message_audiomessage_other:
                return getHolder(parent, mHolders.mReceiveVoiceLayout,
                        mHolders.mReceiveVoiceHolder, false);

            case message_videomessage_mine:
                return getHolder(parent, mHolders.mSendVideoLayout, mHolders.mSendVideoHolder, true);
            case message_videomessage_other:
                return getHolder(parent, mHolders.mReceiveVideoLayout,
                        mHolders.mReceiveVideoHolder, false);

            default:
                // Unknown kinds get an anonymous holder with an empty onBind. The middle text
                // layout is inflated and nothing is bound to it.
                return new BaseMessageViewHolder<MESSAGE>(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_text_midle, parent, false)) {
                    @Override
                    public void onBind(MESSAGE data) {
                    }
                };
        }
    }

    /**
     * Inflates the layout without attaching it, then calls the holder class's (View, boolean)
     * constructor. setAccessible lets the private nested default holders be created from here. If
     * any reflection step throws, the stack trace is printed and null is returned.
     */
    private <HOLDER extends BaseMessageViewHolder>
    BaseMessageViewHolder getHolder(ViewGroup parent,
                                int layout,
                                Class<HOLDER> holderClass,
                                boolean isMine) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            Constructor<HOLDER> constructor = holderClass.getDeclaredConstructor(View.class, boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view, isMine);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageViewHolder holder, int position) {
        // The position comes from the holder rather than the argument, and is stored on the holder
        // so its listeners can refer to it.
        Wrapper wrapper = mMessages.get(holder.getAdapterPosition());
        holder.mPosition = holder.getAdapterPosition();
        holder.mContext = mContext;
        holder.mDensity = mContext.getResources().getDisplayMetrics().density;
        // Selection lives on the wrapper, so it is restored when a recycled holder is rebound.
        holder.mIsSelected = wrapper.isSelected;

        holder.mMsgLongClickListener = mMsgLongClickListener;
        holder.mMsgClickListener = mMsgClickListener;
        holder.mAvatarClickListener = mAvatarClickListener;
        // Listeners and state are set first, because onBind may read them.
        holder.onBind((MESSAGE) wrapper.item);
    }

    /**
     * 获取消息列表
     */
    public List<Wrapper> getMessages() {
        // Returns the live list. Changes made through it send no notifications, so the caller must
        // notify the adapter.
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }

        return mMessages;
    }


    /**
     * 添加一条新消息
     */
    public void addToEnd(MESSAGE message, boolean addview) {
        Log.e("message#update","addmessage#one");

        // The start is the old size, so exactly one row is announced. For example, with 5 messages
        // the new row is inserted at 5, and with addview set the list scrolls to position 5.
        int start = mMessages.size();
        Wrapper<MESSAGE> wrapper = new Wrapper<>(message);
        mMessages.add(wrapper);
        notifyItemRangeInserted(start, mMessages.size() - start);
        // With addview false the message is appended without scrolling.
        if (mLayoutManager != null && addview) {
            // Scrolls to the new last index so that the newest message comes into view.
            mLayoutManager.scrollToPosition(mMessages.size() - 1);
        }
    }


    /**
     * 添加消息
     * @param messages 消息列表
     */
    public void addToEnd(List<MESSAGE> messages) {
        // For example, with 3 existing messages and 2 new ones this announces an insert of 2 rows
        // at 3. An empty input announces a zero-count range.
        int start = mMessages.size();
        for (int i = 0; i < messages.size(); ++i) {
            MESSAGE message = messages.get(i);

            Wrapper<MESSAGE> wrapper = new Wrapper<>(message);
            mMessages.add(wrapper);
        }
        notifyItemRangeInserted(start, mMessages.size() - start);
    }

    /**
     * 倒序添加到列表末尾
     */
    public void addToEndChronologically(List<MESSAGE> messages) {
        int start = mMessages.size();
        // Walks the input backwards, so [a, b, c] is appended as c, b, a.
        for (int i = messages.size() - 1; i >= 0; --i) {
            MESSAGE message = messages.get(i);
            Wrapper<MESSAGE> wrapper = new Wrapper<>(message);
            mMessages.add(wrapper);
        }
        notifyItemRangeInserted(start, mMessages.size() - start);
    }

    /**
     * 消息包装，带选中状态
     * @param <DATA>
     */
    public class Wrapper<DATA extends Message> {
        /**
         * Defaults to false and is copied onto the holder on every bind.
         */
        boolean isSelected;

        private DATA item;

        Wrapper(DATA data) {
            item = data;
        }

        public DATA getItem() {
            return item;
        }
    }


    /**
     * The adapter's current listener is handed to every holder on bind; a listener may be null if
     * none was set.
     */
    public interface OnMsgClickListener<MESSAGE extends Message> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMsgLongClickListener<MESSAGE extends Message> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends Message> {
        void onAvatarClick(MESSAGE message);
    }

    /**
     * The default holders only forward to their base class. Their (View, boolean) constructor is
     * the signature getHolder looks up.
     */
    private static class DefaultTxtViewHolder extends TxtViewHolder<Message> {

        public DefaultTxtViewHolder(View itemView, boolean isMine) {
            super(itemView, isMine);
        }
    }

    private static class DefaultVoiceViewHolder extends VoiceViewHolder<Message> {

        public DefaultVoiceViewHolder(View itemView, boolean isMine) {
            super(itemView, isMine);
        }
    }

    private static class DefaultPhotoViewHolder extends PhotoViewHolder<Message> {

        public DefaultPhotoViewHolder(View itemView, boolean isMine) {
            super(itemView, isMine);
        }
    }


    private static class DefaultVideoViewHolder extends VideoViewHolder<Message> {

        public DefaultVideoViewHolder(View itemView, boolean isMine) {
            super(itemView, isMine);
        }
    }

    /**
     * Required for addToEnd with addview true to scroll; otherwise appends stay where they are.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

}
