/*
 * Stand-in server (see StubServer): the home tab, search, courses, course orders, follows, shares
 * and payments. Its tables (seed.json):
 *   banners       agent_id ("0": every store), image, type (1 web page, 2 video course, 3 offline
 *                 course, 4 student post), related_id, url
 *   course_cates  name: the categories of video and offline courses
 *   courses       type "video" | "offline", cate_id, agent_id (the store), name, intro, price,
 *                 cover_middle_image, cover_larger_image, view, like, total_times, is_recommended;
 *                 offline ones also address, tel, start_time, end_time (seconds), capacity,
 *                 list_images, video, video_cover
 *   course_orders user_id, course_id, type, agent_id, name, cover_middle_image, price, total_times,
 *                 left_times, pay_status (0 unpaid, 1 paid), status (1 in use, 2 refund requested,
 *                 3 agreed, 4 refused, 5 refunded, 6 refund failed), refund_amount, origin,
 *                 create_time; a paid row is one of the user's courses
 *   follows       user_id, type ("video", "course", "post", ...), related_id: what a user collects
 *   shares        type (the /share/lists type), share_title, share_desc, share_link, share_image,
 *                 mini_share_link, mini_share_image
 *   share_rewards user_id, type, point, day: the rewards /share/rewardShare has given
 * and it reads "agents" (stores: city_id, lat, lng, status 1 open), "posts" (shown through
 * PunchApi.postView), "addresses" and "users" (join_agent_id: the store the user joined) of the
 * other areas.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class HomeApi {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.on("/banner/getList", req -> {
            String agentId = req.str("agent_id", "0");
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> row : req.store.table("banners")) {
                if (Store.same(row.get("agent_id"), "0") || Store.same(row.get("agent_id"), agentId)) {
                    banners.add(row);
                }
            }
            return banners;
        });
        server.on("/agent/getDefault", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> store = user == null ? null : req.store.byId("agents", user.get("join_agent_id"));
            if (store == null) store = nearestStore(req);
            // No store near: an empty one, which the app shows as "choose a campus".
            return store == null ? new LinkedHashMap<>() : storeView(req, store);
        });
        server.on("/article/getPostList", req -> {
            String city = cityOf(req.str("city_id", ""));
            boolean recommended = req.num("is_recommended", 0) == 1;
            Map<String, Object> user = req.user();
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> post : req.store.table("posts")) {
                if (recommended && num(post.get("is_recommended")) != 1) continue;
                if (!city.isEmpty() && !cityOf(text(post.get("city_id"))).equals(city)) continue;
                posts.add(PunchApi.postView(req, post, user));
            }
            // The newest first.
            Collections.reverse(posts);
            return Store.page(posts, req.page(), req.num("limit", PAGE_SIZE));
        });
        server.on("/course/getCateList", req -> req.store.table("course_cates"));
        server.on("/course/getCourseList", HomeApi::courseList);
        server.on("/course/getVideoCourseList", HomeApi::courseList);
        server.on("/course/searchCourse", req -> {
            String word = req.str("keywords", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> course : req.store.table("courses")) {
                if (text(course.get("name")).contains(word)) {
                    Map<String, Object> item = new LinkedHashMap<>(course);
                    item.put("datatype", course.get("type"));
                    found.add(item);
                }
            }
            Map<String, Object> user = req.user();
            for (Map<String, Object> post : req.store.table("posts")) {
                if (text(post.get("content")).contains(word)) {
                    Map<String, Object> item = PunchApi.postView(req, post, user);
                    item.put("datatype", "post");
                    item.put("name", post.get("content"));
                    found.add(item);
                }
            }
            return Store.page(found, req.page(), PAGE_SIZE);
        });
        server.on("/course/getOfflineCourse", req -> {
            Map<String, Object> course = req.store.byId("courses", req.need("id", "课程不存在"));
            if (course == null) throw ApiError.fail("课程不存在");
            Map<String, Object> user = req.user();
            Map<String, Object> view = new LinkedHashMap<>(course);
            view.put("total", paidOrders(req.store, course.get("id")).size());
            Map<String, Object> order = user == null ? null : paidOrder(req.store, user.get("id"), course.get("id"));
            view.put("enroll", order == null ? 0 : 1);
            if (order != null) {
                view.put("left", num(order.get("left_times")));
                view.put("studied", num(order.get("total_times")) - num(order.get("left_times")));
            }
            view.put("follow_status", user != null && followOf(req.store, user.get("id"), "course", course.get("id")) != null ? 1 : 0);
            view.put("shareData", courseShare(req, course, user));
            return view;
        });
        server.on("/course/getCourseUsers", req -> {
            String courseId = req.need("id", "课程不存在");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> order : paidOrders(req.store, courseId)) {
                Map<String, Object> user = req.store.byId("users", order.get("user_id"));
                if (user == null) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("avatar", AccountApi.view(req, user).get("avatar"));
                item.put("username", user.get("nickname"));
                users.add(item);
            }
            return Store.page(users, req.page(), PAGE_SIZE);
        });
        server.on("/share/lists", req -> {
            Map<String, Object> share = req.store.first("shares", "type", req.need("type", "分享类型错误"));
            if (share == null) throw ApiError.fail("暂无分享内容");
            Map<String, Object> user = req.user();
            Map<String, Object> view = new LinkedHashMap<>(share);
            view.put("user_name", user == null ? "" : user.get("nickname"));
            return view;
        });
        server.on("/share/rewardShare", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.need("type", "分享类型错误");
            String day = LocalDate.now().toString();
            for (Map<String, Object> reward : req.store.where("share_rewards", "user_id", user.get("id"))) {
                // One reward a day for each kind of share.
                if (Store.same(reward.get("type"), type) && Store.same(reward.get("day"), day)) {
                    throw ApiError.fail("今日已领取分享奖励");
                }
            }
            long point = num(req.store.setting("share_reward_point"));
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("user_id", user.get("id"));
            reward.put("type", type);
            reward.put("point", point);
            reward.put("day", day);
            req.store.insert("share_rewards", reward);
            user.put("point", num(user.get("point")) + point);
            return null;
        });
        server.on("/user/follow/add", req -> {
            Map<String, Object> user = req.needUser();
            String type = req.need("type", "收藏类型错误");
            String relatedId = req.need("related_id", "收藏内容不存在");
            if (followOf(req.store, user.get("id"), type, relatedId) != null) throw ApiError.fail("您已收藏");
            Map<String, Object> follow = new LinkedHashMap<>();
            follow.put("user_id", user.get("id"));
            follow.put("type", type);
            follow.put("related_id", relatedId);
            follow.put("create_time", System.currentTimeMillis() / 1000);
            req.store.insert("follows", follow);
            return null;
        });
        server.on("/user/follow/cancel", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> follow = followOf(req.store, user.get("id"), req.need("type", "收藏类型错误"), req.need("related_id", "收藏内容不存在"));
            if (follow == null) throw ApiError.fail("您还没有收藏");
            req.store.delete("follows", follow.get("id"));
            return null;
        });
        server.on("/order/courseorder", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = req.store.byId("courses", req.need("course_id", "课程不存在"));
            if (course == null) throw ApiError.fail("课程不存在");
            if (paidOrder(req.store, user.get("id"), course.get("id")) != null) throw ApiError.fail("您已购买该课程");
            long capacity = num(course.get("capacity"));
            if ("offline".equals(course.get("type")) && capacity > 0 && paidOrders(req.store, course.get("id")).size() >= capacity) {
                throw ApiError.fail("报名人数已满");
            }
            Map<String, Object> order = null;
            for (Map<String, Object> row : req.store.where("course_orders", "user_id", user.get("id"))) {
                // An unpaid order of the same course is paid again rather than made twice.
                if (Store.same(row.get("course_id"), course.get("id")) && num(row.get("pay_status")) == 0) order = row;
            }
            if (order == null) {
                order = new LinkedHashMap<>();
                order.put("user_id", user.get("id"));
                order.put("username", user.get("nickname"));
                order.put("course_id", course.get("id"));
                order.put("type", course.get("type"));
                order.put("agent_id", course.get("agent_id"));
                order.put("name", course.get("name"));
                order.put("course_name", course.get("name"));
                order.put("cover_middle_image", course.get("cover_middle_image"));
                order.put("cover_larger_image", course.get("cover_larger_image"));
                order.put("price", course.get("price"));
                order.put("total_times", num(course.get("total_times")));
                order.put("left_times", num(course.get("total_times")));
                order.put("pay_status", 0);
                order.put("status", 0);
                order.put("refund_amount", course.get("price"));
                order.put("origin", req.num("origin", 0));
                order.put("create_time", System.currentTimeMillis() / 1000);
                req.store.insert("course_orders", order);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_id", order.get("id"));
            return data;
        });
        server.on("/order/orderDetail", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> order = ownOrder(req, user);
            Map<String, Object> share = req.store.first("shares", "type", "behalf");
            Map<String, Object> shareData = new LinkedHashMap<>(share == null ? new LinkedHashMap<>() : share);
            shareData.put("share_link", text(shareData.get("share_link")) + order.get("id"));
            shareData.put("mini_share_link", text(shareData.get("mini_share_link")) + order.get("id"));
            shareData.put("share_title", order.get("name"));
            shareData.put("user_name", user.get("nickname"));
            Map<String, Object> data = new LinkedHashMap<>(order);
            data.put("shareData", shareData);
            return data;
        });
        server.on("/alipay/pay", req -> {
            Map<String, Object> order = unpaidOrder(req);
            // Alipay's app payment takes a signed order string, with sign and sign_type and its
            // order fields inside biz_content; the info built here is unsigned and holds only
            // app_id, out_trade_no, total_amount and subject.
            Map<String, Object> data = new LinkedHashMap<>();
            // The order string the Alipay SDK is handed; the order is paid only when Alipay says so.
            data.put("info", "app_id=" + req.store.setting("alipay_app_id") + "&out_trade_no=" + order.get("id")
                    + "&total_amount=" + order.get("price") + "&subject=" + order.get("name"));
            return data;
        });
        server.on("/pay/payApp", req -> {
            Map<String, Object> order = unpaidOrder(req);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // This prepay id is made up from the order id and the time, whereas WeChat Pay issues
            // the prepay id in the answer to its unified-order call.
            String prepay = "wx" + order.get("id") + time;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appid", req.store.setting("wx_app_id"));
            data.put("partnerid", req.store.setting("wx_partner_id"));
            data.put("prepayid", prepay);
            data.put("noncestr", nonce);
            data.put("timestamp", time);
            data.put("package", "Sign=WXPay");
            // This sign covers only prepayid, noncestr and timestamp, and no merchant key goes
            // into it. WeChat Pay's app sign also covers appid, partnerid and package, and is
            // keyed with the merchant's secret.
            data.put("sign", StubServer.sha1("prepayid=" + prepay + "&noncestr=" + nonce + "&timestamp=" + time));
            return data;
        });
        server.on("/user/address/getList", req -> {
            Map<String, Object> user = req.needUser();
            return req.store.where("addresses", "user_id", user.get("id"));
        });
        server.on("/user/course/userUpdateCourse", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> order = ownOrder(req, user);
            if (num(order.get("pay_status")) != 1 || !"offline".equals(order.get("type"))) throw ApiError.fail("该课程不支持退款");
            if (num(order.get("status")) != 1) throw ApiError.fail("该课程已申请过退款");
            long left = num(order.get("left_times"));
            if (left <= 0) throw ApiError.fail("课时已用完，无法申请退款");
            order.put("refund_amount", refundAmount(order));
            order.put("status", 2);
            return null;
        });
        server.on("/order/agentCourseOrder", req -> {
            Map<String, Object> user = req.needUser();
            String agentId = ownStore(user);
            int type = req.num("type", 1);
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("course_orders", "agent_id", agentId)) {
                if (num(order.get("pay_status")) != 1) continue;
                long status = num(order.get("status"));
                long left = num(order.get("left_times"));
                boolean wanted = type == 1 ? status == 1 && left > 0 : type == 2 ? status == 1 && left <= 0 : status >= 2;
                if (!wanted) continue;
                Map<String, Object> item = new LinkedHashMap<>(order);
                Map<String, Object> buyer = req.store.byId("users", order.get("user_id"));
                if (buyer != null) {
                    item.put("nickname", buyer.get("nickname"));
                    item.put("avatar", AccountApi.view(req, buyer).get("avatar"));
                }
                orders.add(item);
            }
            Collections.reverse(orders);
            return Store.page(orders, req.page(), PAGE_SIZE);
        });
        server.on("/order/dealRefund", req -> {
            Map<String, Object> user = req.needUser();
            String agentId = ownStore(user);
            Map<String, Object> order = req.store.byId("course_orders", req.need("id", "订单不存在"));
            if (order == null || !Store.same(order.get("agent_id"), agentId)) throw ApiError.fail("订单不存在");
            if (num(order.get("status")) != 2) throw ApiError.fail("该退款申请已处理");
            order.put("status", req.num("agree", 0) == 1 ? 3 : 4);
            return null;
        });
    }

    /** The courses of one type, filtered as the lists ask, one page of "limit" (10) rows. */
    private static Object courseList(Req req) {
        String type = req.str("type", "");
        int cateId = req.num("cate_id", 0);
        String agentId = req.str("agent_id", "");
        String word = req.str("keywords", "").trim();
        boolean recommended = req.num("is_recommended", 0) == 1;
        String city = cityOf(req.str("city_id", ""));
        List<Map<String, Object>> courses = new ArrayList<>();
        for (Map<String, Object> course : req.store.table("courses")) {
            if (!type.isEmpty() && !type.equals(course.get("type"))) continue;
            if (cateId > 0 && !Store.same(course.get("cate_id"), cateId)) continue;
            if (!word.isEmpty() && !text(course.get("name")).contains(word)) continue;
            if (recommended && num(course.get("is_recommended")) != 1) continue;
            if ("offline".equals(course.get("type"))) {
                if (!agentId.isEmpty() && !"0".equals(agentId)) {
                    if (!Store.same(course.get("agent_id"), agentId)) continue;
                } else if (!city.isEmpty()) {
                    // Without a store, the offline courses of the stores in the chosen city.
                    Map<String, Object> store = req.store.byId("agents", course.get("agent_id"));
                    if (store == null || !cityOf(text(store.get("city_id"))).equals(city)) continue;
                }
            }
            courses.add(course);
        }
        return Store.page(courses, req.page(), req.num("limit", PAGE_SIZE));
    }

    /** The store closest to lat/lng among those of the chosen city. */
    private static Map<String, Object> nearestStore(Req req) {
        String city = cityOf(req.str("city_id", ""));
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> store : req.store.table("agents")) {
            if (!city.isEmpty() && !cityOf(text(store.get("city_id"))).equals(city)) continue;
            if (!"1".equals(text(store.get("status")))) continue;
            double d = distance(req, store);
            // Neither a position nor a city (location failed, none chosen): no store is near.
            if (city.isEmpty() && d == Double.MAX_VALUE) continue;
            if (best == null || d < bestDistance) {
                best = store;
                bestDistance = d;
            }
        }
        return best;
    }

    private static Map<String, Object> storeView(Req req, Map<String, Object> store) {
        Map<String, Object> view = new LinkedHashMap<>(store);
        double d = distance(req, store);
        view.put("distance", d == Double.MAX_VALUE ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d));
        return view;
    }

    /** Kilometres from the caller's lat/lng to the store; MAX_VALUE when either is unknown. */
    private static double distance(Req req, Map<String, Object> store) {
        try {
            double lat1 = Double.parseDouble(req.str("lat"));
            double lng1 = Double.parseDouble(req.str("lng"));
            double lat2 = Double.parseDouble(text(store.get("lat")));
            double lng2 = Double.parseDouble(text(store.get("lng")));
            double dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** The city part of an area code (a district's code names its city in its first four digits). */
    private static String cityOf(String areaCode) {
        return areaCode == null || areaCode.length() < 4 || "null".equals(areaCode) ? "" : areaCode.substring(0, 4);
    }

    private static Map<String, Object> courseShare(Req req, Map<String, Object> course, Map<String, Object> user) {
        Map<String, Object> share = req.store.first("shares", "type", "course");
        Map<String, Object> view = new LinkedHashMap<>(share == null ? new LinkedHashMap<>() : share);
        view.put("share_title", course.get("name"));
        view.put("share_image", course.get("cover_middle_image"));
        view.put("share_link", text(view.get("share_link")) + "?id=" + course.get("id"));
        view.put("mini_share_link", text(view.get("mini_share_link")) + "?id=" + course.get("id"));
        view.put("mini_share_image", course.get("cover_middle_image"));
        view.put("user_name", user == null ? "" : user.get("nickname"));
        return view;
    }

    static List<Map<String, Object>> paidOrders(Store store, Object courseId) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> order : store.where("course_orders", "course_id", courseId)) {
            if (num(order.get("pay_status")) == 1) paid.add(order);
        }
        return paid;
    }

    /** The user's paid order of the course (the course is theirs), or null. */
    static Map<String, Object> paidOrder(Store store, Object userId, Object courseId) {
        for (Map<String, Object> order : paidOrders(store, courseId)) {
            if (Store.same(order.get("user_id"), userId)) return order;
        }
        return null;
    }

    static Map<String, Object> followOf(Store store, Object userId, Object type, Object relatedId) {
        for (Map<String, Object> follow : store.where("follows", "user_id", userId)) {
            if (Store.same(follow.get("type"), type) && Store.same(follow.get("related_id"), relatedId)) return follow;
        }
        return null;
    }

    private static Map<String, Object> ownOrder(Req req, Map<String, Object> user) throws ApiError {
        Map<String, Object> order = req.store.byId("course_orders", req.need("id", "订单不存在"));
        if (order == null || !Store.same(order.get("user_id"), user.get("id"))) throw ApiError.fail("订单不存在");
        return order;
    }

    private static Map<String, Object> unpaidOrder(Req req) throws ApiError {
        Map<String, Object> order = ownOrder(req, req.needUser());
        if (num(order.get("pay_status")) == 1) throw ApiError.fail("订单已支付");
        return order;
    }

    /** The user's store, for the calls of a store's owner. */
    private static String ownStore(Map<String, Object> user) throws ApiError {
        if (!"1".equals(text(user.get("agent_status"))) || text(user.get("agent_id")).isEmpty()) {
            throw ApiError.fail("您还不是校区负责人");
        }
        return text(user.get("agent_id"));
    }

    /** The price of the lessons left: price x left_times / total_times. */
    private static String refundAmount(Map<String, Object> order) {
        long total = num(order.get("total_times"));
        BigDecimal price = new BigDecimal(text(order.get("price")));
        if (total <= 0) return price.setScale(2, RoundingMode.HALF_UP).toPlainString();
        return price.multiply(BigDecimal.valueOf(num(order.get("left_times"))))
                .divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP).toPlainString();
    }

    static long num(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
