/*
 * Stand-in server (see StubServer): video courses and likes. Its tables (seed.json):
 *   course_videos  course_id, name, file_url, cover_image, free_time (the seconds one who has not
 *                  bought the course may watch): the lessons of a video course, in order
 *   likes          user_id, type ("video", "post", "comment", ...), related_id: what a user likes
 * The video rows of HomeApi's "courses" also hold teacher, teacher_avatar, teacher_intro,
 * teacher_images and buy_day (the days a bought course can be watched). It reads "course_orders"
 * (a paid row: the course is bought), "follows", "shares" and "comments" of the other areas.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VideoApi {
    private static final int PAGE_SIZE = 10;

    /** The table whose rows carry the "like" count of each type of thing liked. */
    private static final Map<String, String> LIKED_TABLES = Map.of("video", "courses", "post", "posts", "comment", "comments");

    static void register(StubServer server) {
        server.on("/course/getlist", req -> {
            String type = req.str("type", "video");
            int cateId = req.num("cate_id", 0);
            String word = req.str("keywords", "").trim();
            List<Map<String, Object>> courses = new ArrayList<>();
            for (Map<String, Object> course : req.store.where("courses", "type", type)) {
                if (cateId > 0 && !Store.same(course.get("cate_id"), cateId)) continue;
                if (!word.isEmpty() && !String.valueOf(course.get("name")).contains(word)) continue;
                courses.add(course);
            }
            return Store.page(courses, req.page(), req.num("limit", PAGE_SIZE));
        });
        server.on("/course/getVideoCourse", req -> {
            Map<String, Object> course = videoCourse(req, req.str("id"));
            Map<String, Object> user = req.user();
            Object userId = user == null ? null : user.get("id");
            Object id = course.get("id");
            // Each opening of the details counts towards the course's heat.
            course.put("view", HomeApi.num(course.get("view")) + 1);
            Map<String, Object> view = new LinkedHashMap<>(course);
            view.put("like_status", userId != null && likeOf(req.store, userId, "video", id) != null ? 1 : 0);
            int follow = 0;
            for (Map<String, Object> row : req.store.where("follows", "related_id", id)) {
                if ("video".equals(row.get("type"))) follow++;
            }
            view.put("follow", follow);
            view.put("follow_status", userId != null && HomeApi.followOf(req.store, userId, "video", id) != null ? 1 : 0);
            view.put("has_buy", userId != null && HomeApi.paidOrder(req.store, userId, id) != null ? 1 : 0);
            int comments = 0;
            for (Map<String, Object> row : req.store.where("comments", "related_id", id)) {
                if ("video".equals(row.get("type"))) comments++;
            }
            view.put("comment_number", comments);
            view.put("shareData", share(req, course, null, user));
            return view;
        });
        server.on("/course/getCourseVideos", req -> {
            Map<String, Object> course = videoCourse(req, req.str("course_id"));
            return req.store.where("course_videos", "course_id", course.get("id"));
        });
        server.on("/course/singleVideo", req -> {
            Map<String, Object> course = videoCourse(req, req.str("course_id"));
            Map<String, Object> lesson = req.store.byId("course_videos", req.need("video_id", "视频不存在"));
            if (lesson == null || !Store.same(lesson.get("course_id"), course.get("id"))) throw ApiError.fail("视频不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shareData", share(req, course, lesson, req.user()));
            return data;
        });
        server.on("/user/like/index", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.need("type", "点赞类型错误");
            String relatedId = req.need("related_id", "点赞内容不存在");
            if (likeOf(req.store, user.get("id"), type, relatedId) != null) throw ApiError.fail("您已点过赞了");
            Map<String, Object> liked = liked(req, type, relatedId);
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("user_id", user.get("id"));
            like.put("type", type);
            like.put("related_id", relatedId);
            like.put("create_time", System.currentTimeMillis() / 1000);
            req.store.insert("likes", like);
            if (liked != null) liked.put("like", HomeApi.num(liked.get("like")) + 1);
            return null;
        });
        server.on("/user/like/cancel", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.need("type", "点赞类型错误");
            String relatedId = req.need("related_id", "点赞内容不存在");
            Map<String, Object> like = likeOf(req.store, user.get("id"), type, relatedId);
            if (like == null) throw ApiError.fail("您还没有点赞");
            req.store.delete("likes", like.get("id"));
            Map<String, Object> liked = liked(req, type, relatedId);
            if (liked != null) liked.put("like", Math.max(0, HomeApi.num(liked.get("like")) - 1));
            return null;
        });
    }

    /** The user's like of one thing, or null: PunchApi reads it for like_status too. */
    static Map<String, Object> likeOf(Store store, Object userId, Object type, Object relatedId) {
        for (Map<String, Object> like : store.where("likes", "user_id", userId)) {
            if (Store.same(like.get("type"), type) && Store.same(like.get("related_id"), relatedId)) return like;
        }
        return null;
    }

    /** The row that carries the like count of the thing liked; null for a type without one. */
    private static Map<String, Object> liked(Req req, String type, String relatedId) throws ApiError {
        String table = LIKED_TABLES.get(type);
        if (table == null) return null;
        Map<String, Object> row = req.store.byId(table, relatedId);
        if (row == null) throw ApiError.fail("点赞内容不存在");
        return row;
    }

    private static Map<String, Object> videoCourse(Req req, String id) throws ApiError {
        Map<String, Object> course = req.store.byId("courses", id);
        if (course == null || !"video".equals(course.get("type"))) throw ApiError.fail("课程不存在");
        return course;
    }

    /** The share of a video course, or of one of its lessons. */
    private static Map<String, Object> share(Req req, Map<String, Object> course, Map<String, Object> lesson, Map<String, Object> user) {
        Map<String, Object> base = req.store.first("shares", "type", "video");
        Map<String, Object> share = new LinkedHashMap<>(base == null ? new LinkedHashMap<>() : base);
        String query = "?id=" + course.get("id") + (lesson == null ? "" : "&video_id=" + lesson.get("id"));
        share.put("share_title", lesson == null ? course.get("name") : lesson.get("name"));
        share.put("share_desc", lesson == null ? course.get("intro") : course.get("name"));
        share.put("share_image", lesson == null ? course.get("cover_middle_image") : lesson.get("cover_image"));
        share.put("share_link", share.getOrDefault("share_link", "") + query);
        share.put("mini_share_link", share.getOrDefault("mini_share_link", "") + query);
        share.put("mini_share_image", course.get("cover_middle_image"));
        share.put("user_name", user == null ? "" : user.get("nickname"));
        return share;
    }
}
