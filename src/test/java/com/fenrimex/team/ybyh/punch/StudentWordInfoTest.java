/*
 * Robolectric tests of StudentWordInfoActivity for post "1", each with a new server and user "1"
 * logged in. setUp builds the activity and waits until the comment adapter holds two comments and
 * the bottom bar shows a like count, so every test starts from that loaded state. The tests check
 * how the post header, the comment rows and their nested replies render. They also check that the
 * picture card at the head of HomeStudentView opens this screen, and that commenting, replying and
 * liking a comment update both the list and the server's stores.
 */
package com.fenrimex.team.ybyh.punch;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.student.StudentWordInfoActivity;
import com.fenrimex.team.ybyh.ui.bean.student.CommentBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.home.HomeStudentView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.fenrimex.team.ybyh.TestSupport.layout;
import static com.fenrimex.team.ybyh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A picture post with its comments: reading them, commenting, replying, liking a comment. */
@RunWith(RobolectricTestRunner.class)
public class StudentWordInfoTest {
    private StubServer server;
    /**
     * Set in setUp and shared by the test methods; each test gets a newly built activity.
     */
    private StudentWordInfoActivity activity;
    private RecyclerView list;
    private BaseQuickAdapter<?, ?> comments;
    private TextView likes;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
        activity = Robolectric.buildActivity(StudentWordInfoActivity.class, new Intent().putExtra("student_id", "1")).setup().get();
        list = activity.findViewById(R.id.rv_comment);
        comments = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The post's like count in the bottom bar (taken before the comment rows, which have one too).
        likes = activity.findViewById(R.id.tv_praise_num);
        // Waits for both the two comments and the like count, so no test starts before either has
        // loaded.
        TestSupport.waitUntil(() -> comments.getData().size() == 2 && likes.length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePostAndItsCommentsWithReplies() {
        layout(list);
        // Child 0 is the post header and the comment rows follow it, so comment data index i is at
        // child i+1; for example, data 1 is at child 2.
        View header = list.getChildAt(0);
        assertEquals("今天练了楷书的横画，老师说起笔要藏锋、收笔要回锋，写了两页终于有点感觉了。", text(header, R.id.tv_info_title));
        assertEquals("小艺同学", text(header, R.id.tv_user_name));
        assertEquals("12", likes.getText().toString());
        // Newest first: 墨香少年's, then the teacher's with user 1's reply under it.
        View teacher = list.getChildAt(2);
        assertEquals("王老师", text(teacher, R.id.tv_nick_name));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.iv_teacher_status).getVisibility());
        // Replies sit in their own RecyclerView inside the row, which needs its own layout pass
        // before it has children.
        RecyclerView replies = teacher.findViewById(R.id.rv_comment);
        layout(replies);
        assertEquals("小艺同学：谢谢王老师，明天再练！", text(replies.getChildAt(0), R.id.tv_comment_child));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_teacher_status).getVisibility());
    }

    @Test
    public void thePictureCardAtTheHeadOfTheHomeStudentsOpensIt() {
        // Two posts parsed from JSON; the first, id 4 of type image, is the one the head card is
        // expected to open.
        List<HomeStudentBean> posts = new Gson().fromJson("[{\"id\":4,\"type\":\"image\",\"content\":\"作业展示\"},{\"id\":2,\"type\":\"video\"}]",
                new TypeToken<List<HomeStudentBean>>() {
                }.getType());
        // Built with the activity as its context, so the start it makes is recorded on that
        // activity's shadow.
        HomeStudentView students = new HomeStudentView(activity);
        students.setStudentData(posts);
        layout(students);
        students.findViewById(R.id.cl_student_head).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentWordInfoActivity.class.getName(), next.getComponent().getClassName());
        // The numeric id 4 from the JSON arrives as the string extra "4".
        assertEquals("4", next.getStringExtra("student_id"));
    }

    @Test
    public void aCommentThenShowsInTheList() {
        activity.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // With the input still empty, OK only shows a toast asking for content.
        input.findViewById(R.id.text_ok).performClick();
        assertEquals("请先填写内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.edit_content)).setText("横画写得越来越稳了");
        input.findViewById(R.id.text_ok).performClick();
        TestSupport.waitUntil(() -> comments.getData().size() == 3);
        // The new comment goes to data index 0, so after layout it is the row at child 1, just
        // under the header.
        assertEquals("横画写得越来越稳了", ((CommentBean) comments.getData().get(0)).getContent());
        layout(list);
        assertEquals("横画写得越来越稳了", text(list.getChildAt(1), R.id.tv_content));
        assertEquals("小艺同学", text(list.getChildAt(1), R.id.tv_nick_name));
    }

    @Test
    public void aReplyShowsUnderItsCommentAndACommentIsLiked() {
        layout(list);
        // Reply to 墨香少年's comment (id 3).
        list.getChildAt(1).findViewById(R.id.fl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("回复:  墨香少年", ((EditText) input.findViewById(R.id.edit_content)).getHint().toString());
        ((EditText) input.findViewById(R.id.edit_content)).setText("一起加油");
        input.findViewById(R.id.text_ok).performClick();
        // The reply appears in the child list of data index 0.
        TestSupport.waitUntil(() -> ((CommentBean) comments.getData().get(0)).getChild().size() == 1);
        Map<String, Object> reply = server.store().first("comments", "content", "一起加油");
        // Replying straight to comment 3 sets both reply_id and origin_reply_id to "3".
        assertEquals("3", reply.get("reply_id"));
        assertEquals("3", reply.get("origin_reply_id"));

        layout(list);
        // Child 2 is data index 1, the comment stored with id "1". The like brings its count to 5
        // in the adapter and on the server, and adds a "likes" record of type "comment".
        list.getChildAt(2).findViewById(R.id.ll_praise).performClick();
        TestSupport.waitUntil(() -> ((CommentBean) comments.getData().get(1)).getLike() == 5);
        assertNotNull(server.store().first("likes", "type", "comment"));
        assertEquals(5L, ((Number) server.store().byId("comments", "1").get("like")).longValue());
    }
}
