/*
 * Checks that a message sent to a user before that user is logged into IM reaches them as a
 * notification once MainActivity starts. First user 2 logs into the app and IM and sends to user 1
 * with ChatTest's helpers, waiting until the send succeeds. Then the app login switches to user 1
 * and MainActivity is built with no explicit IM login. The test polls the NotificationManager
 * shadow for a notification whose text is the message. Its title must be user 2's username from
 * the store, and its content intent must open MessageActivity with "2" as identify.
 */
package com.fenrimex.team.ybyh.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.immanager.ImLoginManager;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.activity.imactivity.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.fenrimex.team.ybyh.im.ChatTest.openChat;
import static com.fenrimex.team.ybyh.im.ChatTest.send;
import static com.fenrimex.team.ybyh.im.ChatTest.status;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** IM login after the app's login: MainActivity logs into IM, and what came meanwhile is notified. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    private StubServer server;
    /**
     * Holds both the chat and MainActivity controllers, so tearDown destroys each of them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // As after the user agreement: the SDKs, IM among them, are started.
        ApplicationUtil.getInstance().initApp();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void imLoginAfterAppLoginReceivesWhatCameMeanwhile() {
        TestSupport.login(server, "2");
        ImLoginManager.getinstence().initLogin();
        MessageActivity chat = openChat(screens, "1");
        send(chat, "你好，在吗");
        TestSupport.waitUntil(() -> "SendSucc".equals(status(chat, "你好，在吗")));

        // User 1 opens the app logged in: MainActivity logs into IM and the message is notified.
        TestSupport.login(server, "1");
        // initLogin is not called for user 1, so the IM login has to come from MainActivity
        // itself.
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitUntil(() -> notification(nm, "你好，在吗") != null);
        Notification n = notification(nm, "你好，在吗");
        // The expected title is read from the store rather than written as a literal, so it
        // follows the seeded username.
        assertEquals(server.store().byId("users", "2").get("username"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The PendingIntent's saved Intent shows which screen a tap on the notification opens, and
        // for which peer.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("identify"));
    }

    /**
     * Returns the first posted notification whose text equals the given text, or null;
     * String.valueOf turns a missing text into "null" instead of throwing.
     */
    private static Notification notification(NotificationManager nm, String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }
}
