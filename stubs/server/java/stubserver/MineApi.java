/*
 * Stand-in server (see StubServer): the mine tab's learning part: the user's courses and class
 * hours, roll calls and attendance, joining a practice group. Its tables (seed.json):
 *   groups          name, code (the numeric invite code), user_id (the leader), agent_id: practice
 *                   groups; a user's group is in "users" (user_group_id, user_group_name,
 *                   user_group_identify: "admin" | "member")
 *   course_teachers course_id, user_id: who calls the roll of an offline course (a store's owner
 *                   calls it too)
 *   course_times    course_id, number, teacher_id, teacher_name, start_time (seconds the roll was
 *                   first called, 0 while not yet): the class sessions of offline courses
 *   attendances     course_id, number, user_id, real_course_id (the course whose class hour was
 *                   used), sign_time: who was present at a session
 * and it reads "courses", "agents", "users" and "course_orders" (HomeApi): a paid offline order
 * holds the user's class hours of its course (total_times, left_times), while not refunded.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineApi {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.on("/user/group/joinGroup", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> group = req.store.first("groups", "code", req.need("code", "邀请码无效").trim());
            if (group == null) throw ApiError.fail("邀请码无效");
            if (Store.same(user.get("user_group_id"), group.get("id"))) throw ApiError.fail("您已在该练习组中");
            if (!text(user.get("user_group_id")).isEmpty()) throw ApiError.fail("您已加入其他练习组");
            user.put("user_group_id", group.get("id"));
            user.put("user_group_name", group.get("name"));
            user.put("user_group_identify", "member");
            return null;
        });
        server.on("/user/course/getList", req -> {
            Map<String, Object> user = req.needUser();
            List<Map<String, Object>> courses = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("course_orders", "user_id", user.get("id"))) {
                if (HomeApi.num(order.get("pay_status")) == 1) courses.add(order);
            }
            Collections.reverse(courses);
            return Store.page(courses, req.page(), PAGE_SIZE);
        });
        server.on("/CourseTimes/CourseTimes", req -> {
            Map<String, Object> user = req.needUser();
            List<Map<String, Object>> hours = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("course_orders", "user_id", user.get("id"))) {
                if (!holds(order)) continue;
                Map<String, Object> course = req.store.byId("courses", order.get("course_id"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", order.get("course_id"));
                item.put("name", course == null ? order.get("name") : course.get("name"));
                item.put("agent_name", agentName(req.store, order.get("agent_id")));
                long total = HomeApi.num(order.get("total_times"));
                long left = HomeApi.num(order.get("left_times"));
                item.put("total", total);
                item.put("left", left);
                item.put("studied", total - left);
                hours.add(item);
            }
            return Store.page(hours, req.page(), PAGE_SIZE);
        });
        server.on("/CourseTimes/dianMingList", req -> {
            Map<String, Object> user = req.needUser();
            boolean open = "1".equals(req.str("type", "1"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> course : req.store.where("courses", "type", "offline")) {
                if (!callsRoll(req.store, user, course)) continue;
                int canSign = called(req.store, course.get("id")) < HomeApi.num(course.get("total_times")) ? 1 : 0;
                if (open != (canSign == 1)) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", course.get("id"));
                item.put("name", course.get("name"));
                item.put("agent_name", agentName(req.store, course.get("agent_id")));
                item.put("teacher_name", teacherName(req.store, course.get("id")));
                item.put("total", HomeApi.num(course.get("total_times")));
                item.put("can_sign", canSign);
                item.put("start_time", course.get("start_time"));
                item.put("end_time", course.get("end_time"));
                list.add(item);
            }
            return Store.page(list, req.page(), PAGE_SIZE);
        });
        server.on("/CourseTimes/dianMingDetails", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = offlineCourse(req.store, req.need("id", "课程不存在"));
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> signeds = new ArrayList<>();
            List<Map<String, Object>> noSign = new ArrayList<>();
            for (Map<String, Object> time : sessions(req.store, course.get("id"))) {
                long start = HomeApi.num(time.get("start_time"));
                list.add(sessionItem(time, start));
                if (start == 0) continue;
                Map<String, Object> present = attendance(req.store, course.get("id"), time.get("number"), user.get("id"));
                if (present != null) {
                    signeds.add(sessionItem(time, HomeApi.num(present.get("sign_time"))));
                } else {
                    noSign.add(sessionItem(time, start));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("course_name", course.get("name"));
            data.put("agent_name", agentName(req.store, course.get("agent_id")));
            data.put("total", HomeApi.num(course.get("total_times")));
            data.put("list", list);
            data.put("signeds", signeds);
            data.put("noSign", noSign);
            return data;
        });
        server.on("/courseTimes/addCourseTime", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = rollCallCourse(req, user);
            List<Map<String, Object>> times = sessions(req.store, course.get("id"));
            Map<String, Object> open = null;
            for (Map<String, Object> time : times) {
                if (HomeApi.num(time.get("start_time")) == 0) open = time;
            }
            if (open == null) {
                // A session whose roll has not been called yet is called again rather than made twice.
                if (times.size() >= HomeApi.num(course.get("total_times"))) throw ApiError.fail("该课程课次已全部点完");
                open = new LinkedHashMap<>();
                open.put("course_id", course.get("id"));
                open.put("number", times.size() + 1);
                open.put("teacher_id", user.get("id"));
                open.put("teacher_name", user.get("nickname"));
                open.put("start_time", 0);
                req.store.insert("course_times", open);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("number", HomeApi.num(open.get("number")));
            return data;
        });
        server.on("/CourseTimes/chuqinDetails", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = rollCallCourse(req, user);
            Map<String, Object> time = session(req.store, course.get("id"), req.str("number"));
            List<Map<String, Object>> students = new ArrayList<>();
            List<Object> listed = new ArrayList<>();
            int present = 0;
            for (Map<String, Object> order : HomeApi.paidOrders(req.store, course.get("id"))) {
                if (!holds(order)) continue;
                Map<String, Object> student = student(req, time, order.get("user_id"), order);
                if (student == null) continue;
                students.add(student);
                listed.add(String.valueOf(order.get("user_id")));
                present += (int) HomeApi.num(student.get("signed"));
            }
            // Members of other courses added to this session.
            for (Map<String, Object> row : sessionAttendances(req.store, course.get("id"), time.get("number"))) {
                if (listed.contains(String.valueOf(row.get("user_id")))) continue;
                Map<String, Object> order = HomeApi.paidOrder(req.store, row.get("user_id"), row.get("real_course_id"));
                Map<String, Object> student = student(req, time, row.get("user_id"), order);
                if (student == null) continue;
                students.add(student);
                present++;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("course_name", course.get("name"));
            data.put("teacher_name", time.get("teacher_name"));
            data.put("agent_name", agentName(req.store, course.get("agent_id")));
            data.put("total", students.size());
            data.put("chuqin_number", present);
            data.put("sign_time", HomeApi.num(time.get("start_time")));
            data.put("list", students);
            return data;
        });
        server.on("/CourseTimes/dianMingBatch", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = rollCallCourse(req, user);
            Map<String, Object> time = session(req.store, course.get("id"), req.str("number"));
            List<Map<String, Object>> orders = new ArrayList<>();
            for (String id : req.need("user_ids", "未选择学员").split(",")) {
                if (id.trim().isEmpty()) continue;
                Map<String, Object> order = HomeApi.paidOrder(req.store, id.trim(), course.get("id"));
                if (order == null || !holds(order)) throw ApiError.fail("该学员未报名此课程");
                if (orders.contains(order)) continue;
                checkSign(req.store, time, order);
                orders.add(order);
            }
            if (orders.isEmpty()) throw ApiError.fail("未选择学员");
            for (Map<String, Object> order : orders) sign(req.store, time, order);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("start_time", HomeApi.num(time.get("start_time")));
            return data;
        });
        server.on("/courseTimes/searchMember", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = rollCallCourse(req, user);
            String word = req.str("keyword", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("course_orders", "agent_id", course.get("agent_id"))) {
                if (!holds(order) || Store.same(order.get("course_id"), course.get("id"))) continue;
                if (HomeApi.num(order.get("left_times")) <= 0) continue;
                Map<String, Object> own = HomeApi.paidOrder(req.store, order.get("user_id"), course.get("id"));
                if (own != null && holds(own)) continue;
                Map<String, Object> member = req.store.byId("users", order.get("user_id"));
                if (member == null) continue;
                if (!word.isEmpty() && !text(member.get("nickname")).contains(word) && !text(member.get("tel")).contains(word)) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", member.get("id"));
                item.put("real_course_id", order.get("course_id"));
                item.put("nickname", member.get("nickname"));
                item.put("avatar", AccountApi.view(req, member).get("avatar"));
                item.put("tel", member.get("tel"));
                found.add(item);
            }
            return found;
        });
        server.on("/courseTimes/dianMing", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> course = rollCallCourse(req, user);
            Map<String, Object> time = session(req.store, course.get("id"), req.str("number"));
            Map<String, Object> order = HomeApi.paidOrder(req.store, req.need("user_id", "学员不存在"), req.need("real_course_id", "学员未报名课程"));
            if (order == null || !holds(order) || !Store.same(order.get("agent_id"), course.get("agent_id"))) {
                throw ApiError.fail("该学员未报名本校区课程");
            }
            checkSign(req.store, time, order);
            sign(req.store, time, order);
            return null;
        });
    }

    /** A paid offline order whose class hours are still the user's (not refunded). */
    private static boolean holds(Map<String, Object> order) {
        long status = HomeApi.num(order.get("status"));
        return HomeApi.num(order.get("pay_status")) == 1 && "offline".equals(order.get("type")) && status != 3 && status != 5;
    }

    /** The store's owner and the course's teachers call its roll. */
    private static boolean callsRoll(Store store, Map<String, Object> user, Map<String, Object> course) {
        if ("1".equals(text(user.get("agent_status"))) && Store.same(user.get("agent_id"), course.get("agent_id"))) return true;
        for (Map<String, Object> row : store.where("course_teachers", "course_id", course.get("id"))) {
            if (Store.same(row.get("user_id"), user.get("id"))) return true;
        }
        return false;
    }

    /** The course of "course_id", when the user calls its roll. */
    private static Map<String, Object> rollCallCourse(Req req, Map<String, Object> user) throws ApiError {
        Map<String, Object> course = offlineCourse(req.store, req.need("course_id", "课程不存在"));
        if (!callsRoll(req.store, user, course)) throw ApiError.fail("您不是该课程的老师");
        return course;
    }

    private static Map<String, Object> offlineCourse(Store store, Object id) throws ApiError {
        Map<String, Object> course = store.byId("courses", id);
        if (course == null || !"offline".equals(course.get("type"))) throw ApiError.fail("课程不存在");
        return course;
    }

    /** The sessions of a course, by number. */
    private static List<Map<String, Object>> sessions(Store store, Object courseId) {
        List<Map<String, Object>> times = store.where("course_times", "course_id", courseId);
        times.sort((a, b) -> Long.compare(HomeApi.num(a.get("number")), HomeApi.num(b.get("number"))));
        return times;
    }

    private static Map<String, Object> session(Store store, Object courseId, Object number) throws ApiError {
        for (Map<String, Object> time : store.where("course_times", "course_id", courseId)) {
            if (Store.same(time.get("number"), number)) return time;
        }
        throw ApiError.fail("课次不存在");
    }

    /** Sessions whose roll has been called. */
    private static int called(Store store, Object courseId) {
        int called = 0;
        for (Map<String, Object> time : store.where("course_times", "course_id", courseId)) {
            if (HomeApi.num(time.get("start_time")) > 0) called++;
        }
        return called;
    }

    private static Map<String, Object> sessionItem(Map<String, Object> time, long start) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("course_id", time.get("course_id"));
        item.put("number", HomeApi.num(time.get("number")));
        item.put("start_time", start);
        item.put("end_time", 0);
        item.put("signed", HomeApi.num(time.get("start_time")) > 0 ? 1 : 0);
        item.put("teacher_name", time.get("teacher_name"));
        return item;
    }

    private static List<Map<String, Object>> sessionAttendances(Store store, Object courseId, Object number) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("attendances", "course_id", courseId)) {
            if (Store.same(row.get("number"), number)) rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> attendance(Store store, Object courseId, Object number, Object userId) {
        for (Map<String, Object> row : sessionAttendances(store, courseId, number)) {
            if (Store.same(row.get("user_id"), userId)) return row;
        }
        return null;
    }

    /** One student of a session as the roll-call screen shows them. */
    private static Map<String, Object> student(Req req, Map<String, Object> time, Object userId, Map<String, Object> order) {
        Map<String, Object> member = req.store.byId("users", userId);
        if (member == null) return null;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", member.get("id"));
        item.put("nickname", member.get("nickname"));
        item.put("avatar", AccountApi.view(req, member).get("avatar"));
        item.put("signed", attendance(req.store, time.get("course_id"), time.get("number"), userId) == null ? 0 : 1);
        item.put("left", order == null ? 0 : HomeApi.num(order.get("left_times")));
        return item;
    }

    private static void checkSign(Store store, Map<String, Object> time, Map<String, Object> order) throws ApiError {
        Map<String, Object> member = store.byId("users", order.get("user_id"));
        String name = member == null ? "" : text(member.get("nickname"));
        if (attendance(store, time.get("course_id"), time.get("number"), order.get("user_id")) != null) {
            throw ApiError.fail(name + "已出勤");
        }
        if (HomeApi.num(order.get("left_times")) <= 0) throw ApiError.fail(name + "的课时已用完");
    }

    /** Marks the order's user present at the session, using one class hour of the order. */
    private static void sign(Store store, Map<String, Object> time, Map<String, Object> order) {
        long now = System.currentTimeMillis() / 1000;
        if (HomeApi.num(time.get("start_time")) == 0) time.put("start_time", now);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("course_id", time.get("course_id"));
        row.put("number", HomeApi.num(time.get("number")));
        row.put("user_id", order.get("user_id"));
        row.put("real_course_id", order.get("course_id"));
        row.put("sign_time", now);
        store.insert("attendances", row);
        order.put("left_times", HomeApi.num(order.get("left_times")) - 1);
    }

    private static String agentName(Store store, Object agentId) {
        Map<String, Object> agent = store.byId("agents", agentId);
        return agent == null ? "" : text(agent.get("name"));
    }

    private static String teacherName(Store store, Object courseId) {
        for (Map<String, Object> row : store.where("course_teachers", "course_id", courseId)) {
            Map<String, Object> teacher = store.byId("users", row.get("user_id"));
            if (teacher != null) return text(teacher.get("nickname"));
        }
        return "";
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
