/*
 * Binds a voice row and drives playback through the shared MediaManager. mIsSender picks whose
 * avatar is shown and whether send status is shown. A static field holds the playing row's wave
 * animation, so a tap on any row can reset whichever row is sounding.
 */
package com.fenrimex.team.ybyh.immanager.imholder;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.audio.MediaManager;
import com.fenrimex.team.ybyh.immanager.model.AudioMessage;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;

/**
 * Voice message row; assumes bound data is an AudioMessage. A tap on the bubble plays it, or stops
 * it when it is the one playing.
 */
public class VoiceViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {

    private final TextView systemMessage;
    private final ImageView user_portrait;
    private final View message_layout;
    private final View audio_antt_view;
    private final TextView audio_duration;
    private final ProgressBar sendStatus;
    private final ImageView message_state_failed;
    private final boolean mIsSender;
    /**
     * Static and shared by every voice row. It holds the animation of the message played last, so
     * a tap on another row can stop it and reset it.
     */
    private static AnimationDrawable sPlayingAnimation;

    public VoiceViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
        user_portrait = (ImageView) itemView.findViewById(R.id.user_portrait);
        message_layout = itemView.findViewById(R.id.message_layout);
        audio_antt_view = itemView.findViewById(R.id.audio_antt_view);
        audio_duration = (TextView) itemView.findViewById(R.id.audio_duration);
        sendStatus = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
    }

    @Override
    public void onBind(MESSAGE data) {
        // The cast throws ClassCastException if the adapter binds any other message type to this
        // holder.
        final AudioMessage audioMessage = (AudioMessage) data;
        if (mIsSender) {
            // Sender rows show the local user's own avatar from HUtils, not one taken from the
            // message.
            ImageUtil.loadCircleImage(mContext, HUtils.getUsetHead(), user_portrait);
            setSendStatus(audioMessage);
        } else {
            ImageUtil.loadCircleImage(mContext, audioMessage.getUserPhoto(), user_portrait);
        }
        // The duration is shown as a bare number; no unit is added here.
        audio_duration.setText(audioMessage.getDuration() + "");
        message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(audioMessage);
            }
        });
        data.setBubbleView(systemMessage);
    }

    private void play(AudioMessage audioMessage) {
        MediaManager manager = MediaManager.getIncetance();
        // Compares the tapped message's path with the last path given to playSound; a null path
        // never counts as the same.
        boolean same = audioMessage.getPath() != null && audioMessage.getPath().equals(manager.getFilepath());
        // Tapping the message that is playing stops it and returns, so a tap toggles it. Tapping
        // another message stops the current one, resets its animation to frame 0, then falls
        // through and plays the new one.
        if (manager.isPlaying()) {
            manager.stopPlayer();
            if (sPlayingAnimation != null) {
                sPlayingAnimation.stop();
                sPlayingAnimation.selectDrawable(0);
            }
            if (same) {
                return;
            }
        }
        // The bubble's background in the row layout must be an AnimationDrawable, or this cast
        // fails.
        final AnimationDrawable animation = (AnimationDrawable) audio_antt_view.getBackground();
        animation.start();
        sPlayingAnimation = animation;
        manager.playSound(audioMessage.getPath(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On a natural end the player is released and this row's animation is reset to
                // frame 0. MediaManager has already called onStopByOver by then.
                MediaManager.release();
                animation.stop();
                animation.selectDrawable(0);
            }
        });
    }

    private void setSendStatus(AudioMessage data) {
        // Only these three states change the two views; any other status leaves them as the reused
        // row last had them.
        switch (data.getMessage().status()) {
            case Sending:
                message_state_failed.setVisibility(View.GONE);
                sendStatus.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                message_state_failed.setVisibility(View.GONE);
                sendStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                message_state_failed.setVisibility(View.VISIBLE);
                sendStatus.setVisibility(View.GONE);
                break;
        }
    }
}
