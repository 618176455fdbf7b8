/*
 * Stand-in server (see StubServer): check-ins, student posts, comments and collection lists. Its
 * tables (seed.json):
 *   posts     user_id, type ("image" | "video"), content, cover_middle_image, cover_larger_image,
 *             file_url (a list; an uploaded file is "/<name>", served under /files), city_id,
 *             amount (the points the check-in earned), like, is_recommended, create_time
 *             (seconds): each post is a check-in on the day of its create_time
 *   comments  type ("post", "video", ...), related_id, user_id, content, reply_id and
 *             origin_reply_id ("0" on a comment of the thing itself; on a reply, the comment
 *             answered and the first comment of its thread), like, create_time
 * and the setting punch_reward_point: the points of a user's first check-in of a day. It reads
 * "users", "likes" (VideoApi), "follows", "shares" and "courses" (HomeApi). postView gives a post
 * as the app reads it, for any list of posts.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PunchApi {
    private static final int PAGE_SIZE = 10;

    /** The table that holds the things of each type a user can collect. */
    private static final Map<String, String> FOLLOWED_TABLES = Map.of("post", "posts", "video", "courses", "course", "courses");

    static void register(StubServer server) {
        server.on("/article/calendar", req -> {
            Map<String, Object> user = req.user();
            YearMonth month;
            try {
                month = YearMonth.parse(req.str("month", ""));
            } catch (RuntimeException e) {
                month = YearMonth.now();
            }
            List<Map<String, Object>> posts = user == null ? new ArrayList<>() : req.store.where("posts", "user_id", user.get("id"));
            Set<LocalDate> days = new HashSet<>();
            for (Map<String, Object> post : posts) {
                days.add(day(post));
            }
            List<Map<String, Object>> dates = new ArrayList<>();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate date = month.atDay(d);
                Map<String, Object> cell = new LinkedHashMap<>();
                cell.put("date", date.format(DateTimeFormatter.ofPattern("MM-dd")));
                cell.put("sign", days.contains(date) ? 1 : 0);
                dates.add(cell);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            // The calendar's weeks start on Sunday: the blank cells before the 1st.
            data.put("first", String.valueOf(month.atDay(1).getDayOfWeek().getValue() % 7));
            data.put("count", posts.size());
            data.put("date", dates);
            return data;
        });
        server.on("/article/getone", req -> postView(req, post(req, req.str("id")), req.user()));
        server.on("/article/add", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.str("type", "");
            if (!"image".equals(type) && !"video".equals(type)) throw ApiError.fail("请上传图片或视频");
            List<String> files;
            try {
                files = StubServer.GSON.fromJson(req.str("file_url", "[]"), new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                files = null;
            }
            if (files == null) files = new ArrayList<>();
            files.removeIf(f -> f == null || f.trim().isEmpty());
            if (files.isEmpty()) throw ApiError.fail("请上传内容");
            long now = System.currentTimeMillis() / 1000;
            boolean firstToday = true;
            for (Map<String, Object> own : req.store.where("posts", "user_id", user.get("id"))) {
                if (day(own).equals(LocalDate.now())) firstToday = false;
            }
            long amount = firstToday ? HomeApi.num(req.store.setting("punch_reward_point")) : 0;
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("user_id", user.get("id"));
            post.put("type", type);
            post.put("content", req.str("content", ""));
            post.put("cover_middle_image", req.str("cover_middle_image", files.get(0)));
            post.put("cover_larger_image", req.str("cover_larger_image", files.get(0)));
            post.put("file_url", files);
            post.put("city_id", req.str("city_id", ""));
            post.put("amount", amount);
            post.put("like", 0);
            post.put("is_recommended", 0);
            post.put("create_time", now);
            req.store.insert("posts", post);
            user.put("point", HomeApi.num(user.get("point")) + amount);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", post.get("id"));
            return data;
        });
        server.on("/user/post/getlist", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.str("type", "");
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> post : req.store.where("posts", "user_id", user.get("id"))) {
                if (type.isEmpty() || type.equals(post.get("type"))) posts.add(postView(req, post, user));
            }
            Collections.reverse(posts);
            return Store.page(posts, req.page(), req.num("limit", PAGE_SIZE));
        });
        server.on("/article/getPostComments", req -> {
            String type = req.str("type", "post");
            String relatedId = req.need("id", "内容不存在");
            Map<String, Object> user = req.user();
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> comment : req.store.where("comments", "related_id", relatedId)) {
                if (!type.equals(comment.get("type")) || !"0".equals(text(comment.get("origin_reply_id")))) continue;
                Map<String, Object> view = commentView(req, comment, user);
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Map<String, Object> reply : req.store.where("comments", "origin_reply_id", comment.get("id"))) {
                    replies.add(commentView(req, reply, user));
                }
                view.put("child", replies);
                comments.add(view);
            }
            // Newest first; the replies of each stay in the order they were written.
            Collections.reverse(comments);
            return Store.page(comments, req.page(), PAGE_SIZE);
        });
        server.on("/user/comment/add", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.need("type", "评论类型错误");
            String relatedId = req.need("related_id", "评论内容不存在");
            String content = req.need("content", "请先填写内容!").trim();
            String table = FOLLOWED_TABLES.get(type);
            if (table != null && req.store.byId(table, relatedId) == null) throw ApiError.fail("评论内容不存在");
            String replyId = req.str("reply_id", "0");
            String originId = req.str("origin_reply_id", "0");
            if (!"0".equals(replyId) || !"0".equals(originId)) {
                Map<String, Object> answered = req.store.byId("comments", replyId);
                Map<String, Object> origin = req.store.byId("comments", originId);
                if (answered == null || origin == null || !Store.same(origin.get("related_id"), relatedId)
                        || !type.equals(origin.get("type"))) {
                    throw ApiError.fail("回复的评论不存在");
                }
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("type", type);
            comment.put("related_id", relatedId);
            comment.put("user_id", user.get("id"));
            comment.put("content", content);
            comment.put("reply_id", replyId);
            comment.put("origin_reply_id", originId);
            comment.put("like", 0);
            comment.put("create_time", System.currentTimeMillis() / 1000);
            req.store.insert("comments", comment);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", comment.get("id"));
            return data;
        });
        server.on("/user/follow/getList", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.need("type", "收藏类型错误");
            String table = FOLLOWED_TABLES.get(type);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> follow : req.store.where("follows", "user_id", user.get("id"))) {
                if (table == null || !type.equals(follow.get("type"))) continue;
                Map<String, Object> row = req.store.byId(table, follow.get("related_id"));
                if (row == null) continue;
                if ("posts".equals(table)) {
                    items.add(postView(req, row, user));
                } else {
                    Map<String, Object> item = new LinkedHashMap<>(row);
                    item.put("follow_status", 1);
                    items.add(item);
                }
            }
            // The latest collected first.
            Collections.reverse(items);
            return Store.page(items, req.page(), PAGE_SIZE);
        });
    }

    /** A post as the app's HomeStudentBean reads it, seen by user (null: nobody logged in). */
    static Map<String, Object> postView(Req req, Map<String, Object> post, Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(post);
        List<String> files = new ArrayList<>();
        Object stored = post.get("file_url");
        if (stored instanceof List) {
            for (Object file : (List<?>) stored) files.add(fileUrl(req, text(file)));
        }
        view.put("file_url", files);
        view.put("cover_middle_image", fileUrl(req, text(post.get("cover_middle_image"))));
        view.put("cover_larger_image", fileUrl(req, text(post.get("cover_larger_image"))));
        Map<String, Object> author = req.store.byId("users", post.get("user_id"));
        view.put("username", author == null ? "" : author.get("nickname"));
        view.put("avatar", author == null ? "" : AccountApi.view(req, author).get("avatar"));
        Object id = post.get("id");
        Object userId = user == null ? null : user.get("id");
        view.put("like_status", userId != null && VideoApi.likeOf(req.store, userId, "post", id) != null ? 1 : 0);
        int follow = 0;
        for (Map<String, Object> row : req.store.where("follows", "related_id", id)) {
            if ("post".equals(row.get("type"))) follow++;
        }
        view.put("follow", follow);
        view.put("follow_status", userId != null && HomeApi.followOf(req.store, userId, "post", id) != null ? 1 : 0);
        int comments = 0;
        for (Map<String, Object> row : req.store.where("comments", "related_id", id)) {
            if ("post".equals(row.get("type"))) comments++;
        }
        view.put("comment_number", comments);
        Map<String, Object> base = req.store.first("shares", "type", "post");
        Map<String, Object> share = new LinkedHashMap<>(base == null ? new LinkedHashMap<>() : base);
        String name = author == null ? "" : text(author.get("nickname"));
        share.put("share_title", name + "的练字打卡");
        share.put("share_desc", post.get("content"));
        share.put("share_image", view.get("cover_middle_image"));
        share.put("share_link", text(share.get("share_link")) + "?id=" + id);
        share.put("mini_share_link", text(share.get("mini_share_link")) + "?id=" + id);
        share.put("mini_share_image", view.get("cover_middle_image"));
        share.put("user_name", user == null ? "" : user.get("nickname"));
        view.put("shareData", share);
        return view;
    }

    private static Map<String, Object> commentView(Req req, Map<String, Object> comment, Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(comment);
        Map<String, Object> author = req.store.byId("users", comment.get("user_id"));
        view.put("username", author == null ? "" : author.get("nickname"));
        view.put("avatar", author == null ? "" : AccountApi.view(req, author).get("avatar"));
        view.put("add_group", author != null && "teacher".equals(author.get("type")) ? 1 : 0);
        Map<String, Object> answered = req.store.byId("comments", comment.get("reply_id"));
        Map<String, Object> answeredAuthor = answered == null ? null : req.store.byId("users", answered.get("user_id"));
        view.put("reply_name", answeredAuthor == null ? "" : answeredAuthor.get("nickname"));
        view.put("like_status", user != null && VideoApi.likeOf(req.store, user.get("id"), "comment", comment.get("id")) != null ? 1 : 0);
        return view;
    }

    private static Map<String, Object> post(Req req, String id) throws ApiError {
        Map<String, Object> post = req.store.byId("posts", id);
        if (post == null) throw ApiError.fail("动态不存在");
        return post;
    }

    /** The day (on this machine's clock) a post was made. */
    private static LocalDate day(Map<String, Object> post) {
        return Instant.ofEpochSecond(HomeApi.num(post.get("create_time"))).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** An uploaded file ("/<name>") as the full url it is served under. */
    private static String fileUrl(Req req, String file) {
        return file.startsWith("/") ? req.server.url() + "/files" + file : file;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
