/*
 * init registers the singleton with MessageEvent, and each update carrying a TIMMessage goes
 * through pushNotify. That method drops messages the user sent, non-C2C messages and messages
 * MessageFactory cannot convert. Each notification is posted with the peer id as tag and the
 * shared PUSH_ID, so a newer message from the same peer replaces the older one, and
 * cancleNotify(peer) removes just that peer's notification. The application context is used for
 * every call.
 */
package com.fenrimex.team.ybyh.immanager.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.event.MessageEvent;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.MessageFactory;
import com.fenrimex.team.ybyh.ui.activity.imactivity.MessageActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * Notifies each chat message the user receives, one notification per peer (the newest message);
 * tapping it opens the chat with that peer. The chat screen removes its peer's notification.
 */
public class PushUtil implements Observer {

    /**
     * Notification channel used on Android O and later.
     */
    private static final String CHANNEL_ID = "im_message";
    /**
     * The same id for every notification; the peer tag is what tells them apart.
     */
    private static final int PUSH_ID = 1;

    private static PushUtil instance = new PushUtil();

    private PushUtil() {

    }

    public static PushUtil getInstance() {
        return instance;
    }

    /**
     * Starts listening for received messages.
     */
    public void init() {
        MessageEvent.getInstance().addObserver(this);
    }

    public void cancleNotify(String identify) {
        manager().cancel(identify, PUSH_ID);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other payload, null included, is ignored.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            pushNotify((TIMMessage) data);
        }
    }

    private void pushNotify(TIMMessage msg) {
        if (msg.isSelf() || msg.getConversation().getType() != TIMConversationType.C2C) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        Context context = ApplicationUtil.getContext();
        String peer = msg.getConversation().getPeer();
        Intent intent = new Intent(context, MessageActivity.class);
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity; CLEAR_TOP removes activities above an existing MessageActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("identify", peer);
        intent.putExtra("conversationType", TIMConversationType.C2C);
        intent.putExtra("peerName", message.getUserName());
        intent.putExtra("peerPhoto", message.getUserPhoto());
        intent.putExtra("peerLevel", message.getUserSignLevel());
        intent.putExtra("peerLevelName", message.getUserSignName());
        intent.putExtra("sourceType", message.getSourceType());
        // The peer's hash as request code gives each peer its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras with the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, peer.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = manager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every message is allowed; an existing channel keeps the
            // settings the user chose.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.im_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(message.getSender())
                .setContentText(message.getSummary())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The peer tag together with PUSH_ID is the key that cancleNotify uses.
        manager.notify(peer, PUSH_ID, builder.build());
    }

    private NotificationManager manager() {
        return (NotificationManager) ApplicationUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
