/*
 * Tests the one-to-one chat screen with the IM SDK started in setUp and the app logged in per
 * test. The chat's state is read back from its ListView rows. openChat builds MessageActivity for
 * a peer and records its controller in screens, so tearDown can pause, stop and destroy every chat
 * a test opened. send types text and taps send. status reports Sending, SendFail or SendSucc from
 * which indicator is visible in the message's row, and tests poll it with waitUntil. The history
 * test also drives ConversationPresenter with the Conversations view below to read the last
 * message's summary. openChat, send and status are package-visible so ImLoginTest reuses them.
 */
package com.fenrimex.team.ybyh.im;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.immanager.ImLoginManager;
import com.fenrimex.team.ybyh.immanager.chatmodel.NomalConversation;
import com.fenrimex.team.ybyh.immanager.model.MessageFactory;
import com.fenrimex.team.ybyh.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.ybyh.ui.activity.imactivity.presenter.ConversationPresenter;
import com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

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

import static org.junit.Assert.assertEquals;

/** The chat screen: sending, the conversation's last message, history, empty text, failed sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private StubServer server;
    /**
     * Every controller from openChat lands here, including a second chat on the same peer, so
     * tearDown can destroy each one.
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
        // Each screen goes through pause, stop and destroy in the order Android's lifecycle uses,
        // and only then is the server stopped.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void sentTextShowsInChatAsLastMessageAndInHistory() {
        TestSupport.login(server, "1");
        // The IM login follows the app login; failedSendIsResentByTappingItsMark shows that sends
        // fail when the IM side is logged out.
        ImLoginManager.getinstence().initLogin();
        MessageActivity chat = openChat(screens, "3");
        // The peer's profile comes from the server: the title shows the name.
        TestSupport.waitUntil(() -> "王老师".equals(((TextView) chat.findViewById(R.id.template_title_text)).getText().toString()));
        send(chat, "王老师，今天的作业交了");
        // SendSucc means the row shows neither the spinner nor the failure mark; see status.
        TestSupport.waitUntil(() -> "SendSucc".equals(status(chat, "王老师，今天的作业交了")));
        // A successful send leaves the input box empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());

        // The conversation list (ConversationPresenter, as MainActivity keeps it) ends with it.
        List<TIMMessage> last = new ArrayList<>();
        // Results reach the test only through updateMessage, which keeps messages for peer 3, so
        // the wait polls until one has been collected.
        new ConversationPresenter(new Conversations(last)).getConversation();
        TestSupport.waitUntil(() -> !last.isEmpty());
        // The summary is computed the way the conversation list would do it: the message's
        // conversation is wrapped and the message is set as its last one.
        NomalConversation conversation = new NomalConversation(last.get(0).getConversation());
        conversation.setLastMessage(MessageFactory.getMessage(last.get(0)));
        assertEquals("王老师，今天的作业交了", conversation.getLastMessageSummary());

        // Opened again, the chat shows it from the history.
        MessageActivity again = openChat(screens, "3");
        TestSupport.waitUntil(() -> "SendSucc".equals(status(again, "王老师，今天的作业交了")));
    }

    @Test
    public void emptyTextIsNotSent() {
        TestSupport.login(server, "1");
        ImLoginManager.getinstence().initLogin();
        MessageActivity chat = openChat(screens, "2");
        ((EditText) chat.findViewById(R.id.input)).setText("   ");
        // Text that is only spaces counts as empty: the send button stays hidden and the add
        // button shows in its place.
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_add).getVisibility());
        ((EditText) chat.findViewById(R.id.input)).setText("好");
        // Any visible character brings the send button back.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void failedSendIsResentByTappingItsMark() {
        TestSupport.login(server, "1");
        // Logging out of IM while the app stays logged in makes the next send fail.
        ImLoginManager.getinstence().logout();
        MessageActivity chat = openChat(screens, "2");
        send(chat, "晚上见");
        TestSupport.waitUntil(() -> "SendFail".equals(status(chat, "晚上见")));
        // This row view is kept, because its sendError mark is clicked later, after the IM login.
        View row = row(chat, "晚上见");
        assertEquals(View.VISIBLE, row.findViewById(R.id.sendError).getVisibility());

        ImLoginManager.getinstence().initLogin();
        // The settle gives the IM login time to finish before the resend is tapped.
        TestSupport.settle(200);
        row.findViewById(R.id.sendError).performClick();
        TestSupport.waitUntil(() -> "SendSucc".equals(status(chat, "晚上见")));
        // The row is looked up again instead of reusing the old view, because rows builds fresh
        // views from the adapter on every call.
        assertEquals(View.GONE, row(chat, "晚上见").findViewById(R.id.sendError).getVisibility());
        // The resend must turn the failed message into a sent one, not add a copy, so exactly one
        // row may carry the text.
        int shown = 0;
        for (View each : rows(chat)) {
            TextView content = each.findViewById(R.id.message_content);
            if (content != null && "晚上见".equals(content.getText().toString())) shown++;
        }
        assertEquals(1, shown);
    }

    static MessageActivity openChat(List<ActivityController<?>> screens, String peer) {
        // As a member row of the practice group opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("identify", peer).putExtra("conversationType", TIMConversationType.C2C);
        // setup moves the activity through create, start and resume and makes it visible before
        // the controller is recorded.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        screens.add(screen);
        // The short settle lets the screen's initial loading run before the caller interacts with
        // it.
        TestSupport.settle(100);
        return screen.get();
    }

    static void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The chat's rows as the list draws them. */
    private static List<View> rows(MessageActivity chat) {
        ListView list = chat.findViewById(R.id.message_list);
        // The ListView's adapter is cast to HeaderViewListAdapter and unwrapped, so only message
        // rows are built and header views are left out.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        // getView with a null convertView builds a new view per position, so the rows reflect the
        // data at call time, not the views on screen.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    private static View row(MessageActivity chat, String text) {
        for (View row : rows(chat)) {
            TextView content = row.findViewById(R.id.message_content);
            // The first row whose message_content text equals the given text wins; rows without
            // that view are skipped, and null means no match.
            if (content != null && text.equals(content.getText().toString())) return row;
        }
        return null;
    }

    /** What the row of text shows of its sending: the spinner, the failure mark, or neither. */
    static String status(MessageActivity chat, String text) {
        View row = row(chat, text);
        // null while the message has no row yet, which makes the callers' comparisons false so
        // their waits keep polling.
        if (row == null) return null;
        // The spinner is checked first, so a row showing both indicators reads as Sending.
        if (row.findViewById(R.id.sending).getVisibility() == View.VISIBLE) return "Sending";
        return row.findViewById(R.id.sendError).getVisibility() == View.VISIBLE ? "SendFail" : "SendSucc";
    }

    /** The conversation list's view: hears each conversation's last message. */
    private static class Conversations implements ConversationView {
        /**
         * The test's own list, passed in so the test can poll it; only updateMessage adds to it.
         */
        private final List<TIMMessage> last;

        Conversations(List<TIMMessage> last) {
            this.last = last;
        }

        @Override
        public void initView(List<TIMConversation> conversations) {
        }

        @Override
        public void updateMessage(TIMMessage message, boolean isNewMsg) {
            // Only messages whose conversation peer is "3" are kept; messages for any other peer
            // are ignored.
            if ("3".equals(message.getConversation().getPeer())) last.add(message);
        }

        @Override
        public void refresh() {
        }

        @Override
        public void removeConversation(String id) {
        }
    }
}
