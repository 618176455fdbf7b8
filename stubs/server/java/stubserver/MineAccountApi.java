/*
 * Stand-in server (see StubServer): the mine tab's account part: the practice group's members and
 * their roles, invitations, points records, a store's withdrawals and the settings. Its tables
 * (seed.json):
 *   invite_shares  type ("invite" | "download"), share_title, share_desc, share_link, share_image,
 *                  mini_share_link, mini_share_image: what the invitation screens share
 *   point_incomes  user_id, type_text, amount, create_time (seconds): points a user got other than
 *                  by check-ins (posts' amount, PunchApi) and share rewards (share_rewards, HomeApi)
 *   tx_logs        agent_id, user_id, account_type (1 WeChat, 2 Alipay), account, amount (yuan),
 *                  status (0 under review), create_time: a store's withdrawals
 *   app_versions   type (1 Android), newversion: the newest version of the app
 *   good_comments  user_id, content, create_time: reviews sent from the settings
 *   feedbacks      user_id, content, nickname, mobile, create_time
 * and the settings service_mobile (the support phone), withdraw_min and withdraw_max (the limits
 * of one withdrawal, yuan). It reads "users" and "groups" (MineApi: user_group_id,
 * user_group_identify "admin" | "assistant" | "member"), "posts", "share_rewards",
 * "goods_orders" (MallApi: the points spent), "course_orders" (HomeApi: a store's class-hour
 * income; refund_amount is the value of the hours not used yet, kept frozen) and changes "agents"
 * (aliAccount, realName: the store's bound Alipay account).
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineAccountApi {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.on("/user/group/getone", req -> {
            Map<String, Object> group = groupOf(req, req.needUser());
            String type = req.str("type", "member");
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> member : req.store.where("users", "user_group_id", group.get("id"))) {
                if (!type.equals(member.get("user_group_identify"))) continue;
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("user_id", HomeApi.num(member.get("id")));
                view.put("username", member.get("nickname"));
                view.put("avatar", AccountApi.view(req, member).get("avatar"));
                view.put("number", String.format("%06d", HomeApi.num(member.get("id"))));
                view.put("point", String.valueOf(devotePoints(req.store, member)));
                members.add(view);
            }
            return Store.page(members, req.page(), PAGE_SIZE);
        });
        server.on("/user/group/addAssistant", req -> {
            Map<String, Object> member = groupMember(req);
            if ("assistant".equals(member.get("user_group_identify"))) throw ApiError.fail("该学员已是副组长");
            member.put("user_group_identify", "assistant");
            return null;
        });
        server.on("/user/group/cancelAssistant", req -> {
            Map<String, Object> member = groupMember(req);
            if (!"assistant".equals(member.get("user_group_identify"))) throw ApiError.fail("该学员不是副组长");
            member.put("user_group_identify", "member");
            return null;
        });
        server.on("/user/group/memberDevotePoints", req -> {
            Map<String, Object> group = groupOf(req, req.needUser());
            long total = 0;
            for (Map<String, Object> member : req.store.where("users", "user_group_id", group.get("id"))) {
                total += devotePoints(req.store, member);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", total);
            return data;
        });
        server.on("/user/index/shareData", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> group = req.store.byId("groups", user.get("user_group_id"));
            String code = group == null ? "" : text(group.get("code"));
            // The invitation names who invites, and the group the friend may join with the code.
            String query = "?uid=" + user.get("id") + (code.isEmpty() ? "" : "&code=" + code);
            Map<String, Object> invite = new LinkedHashMap<>(inviteShare(req, "invite"));
            invite.put("share_link", text(invite.get("share_link")) + query);
            invite.put("mini_share_link", text(invite.get("mini_share_link")) + query);
            invite.put("user_name", user.get("nickname"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("spread_code", code);
            data.put("link", invite.get("share_link"));
            data.put("shareData", invite);
            data.put("downloadData", inviteShare(req, "download"));
            return data;
        });
        server.on("/user/point/incomeList", req -> {
            Map<String, Object> user = req.needUser();
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> post : req.store.where("posts", "user_id", user.get("id"))) {
                long amount = HomeApi.num(post.get("amount"));
                if (amount > 0) records.add(income("练字打卡", amount, HomeApi.num(post.get("create_time"))));
            }
            for (Map<String, Object> reward : req.store.where("share_rewards", "user_id", user.get("id"))) {
                long time = LocalDate.parse(text(reward.get("day"))).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                records.add(income("分享奖励", HomeApi.num(reward.get("point")), time));
            }
            for (Map<String, Object> row : req.store.where("point_incomes", "user_id", user.get("id"))) {
                records.add(income(text(row.get("type_text")), HomeApi.num(row.get("amount")), HomeApi.num(row.get("create_time"))));
            }
            records.sort(Comparator.comparingLong((Map<String, Object> r) -> HomeApi.num(r.get("create_time"))).reversed());
            return Store.page(records, req.page(), PAGE_SIZE);
        });
        server.on("/user/point/expendList", req -> {
            Map<String, Object> user = req.needUser();
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> order : req.store.where("goods_orders", "user_id", user.get("id"))) {
                List<Map<String, Object>> lines = new ArrayList<>();
                Object goodsList = order.get("goods_list");
                if (goodsList instanceof List) {
                    for (Object item : (List<?>) goodsList) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) item);
                        line.put("total", HomeApi.num(line.get("point")) * HomeApi.num(line.get("amount")));
                        lines.add(line);
                    }
                }
                Map<String, Object> record = income("积分兑换", HomeApi.num(order.get("pay_point")), HomeApi.num(order.get("create_time")));
                record.put("goods_list", lines);
                records.add(record);
            }
            records.sort(Comparator.comparingLong((Map<String, Object> r) -> HomeApi.num(r.get("create_time"))).reversed());
            return Store.page(records, req.page(), PAGE_SIZE);
        });
        server.on("/txLog/txDesc", req -> {
            Map<String, Object> agent = ownAgent(req, req.needUser());
            return withdrawal(req, agent);
        });
        server.on("/txLog/addTxlog", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> agent = ownAgent(req, user);
            Map<String, Object> money = withdrawal(req, agent);
            long amount;
            try {
                amount = Long.parseLong(req.need("amount", "请输入提现金额").trim());
            } catch (NumberFormatException e) {
                throw ApiError.fail("请输入正确的提现金额");
            }
            if (amount < HomeApi.num(money.get("min"))) throw ApiError.fail("单笔提现金额最低" + money.get("min") + "元");
            if (amount > HomeApi.num(money.get("max"))) throw ApiError.fail("单笔提现金额最高" + money.get("max") + "元");
            if (amount > HomeApi.num(money.get("available"))) throw ApiError.fail("可提现金额不足");
            int accountType = req.num("account_type", 1);
            String account;
            if (accountType == 2) {
                account = text(agent.get("aliAccount"));
                if (account.isEmpty() || "0".equals(account)) throw ApiError.fail("请先绑定支付宝账号");
            } else if (accountType == 1) {
                account = text(user.get("wx_openid"));
            } else {
                throw ApiError.fail("请选择提现方式");
            }
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("agent_id", agent.get("id"));
            log.put("user_id", user.get("id"));
            log.put("account_type", accountType);
            log.put("account", account);
            log.put("amount", amount);
            log.put("status", 0);
            log.put("create_time", System.currentTimeMillis() / 1000);
            req.store.insert("tx_logs", log);
            return null;
        });
        server.on("/agent/addAliAccount", req -> {
            Map<String, Object> agent = ownAgent(req, req.needUser());
            String account = req.need("account", "请输入支付宝账号").trim();
            String realName = req.need("realName", "请输入真实姓名").trim();
            AccountApi.useCode(req, req.need("mobile", "请输入手机号码").trim(), req.str("code"));
            agent.put("aliAccount", account);
            agent.put("realName", realName);
            return null;
        });
        server.on("/user/setting/getContact", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mobile", req.store.setting("service_mobile"));
            return data;
        });
        server.on("/user/setting/getVersion", req -> {
            Map<String, Object> version = req.store.first("app_versions", "type", req.num("type", 1));
            if (version == null) throw ApiError.fail("暂无版本信息");
            return version;
        });
        server.on("/user/setting/goodComment", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("user_id", user.get("id"));
            comment.put("content", req.need("content", "请输入您的好评").trim());
            comment.put("create_time", System.currentTimeMillis() / 1000);
            req.store.insert("good_comments", comment);
            return null;
        });
        server.on("/user/setting/feedback", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("user_id", user == null ? "" : user.get("id"));
            feedback.put("content", req.need("content", "请输入反馈内容").trim());
            feedback.put("nickname", req.str("nickname", ""));
            feedback.put("mobile", req.str("mobile", ""));
            feedback.put("create_time", System.currentTimeMillis() / 1000);
            req.store.insert("feedbacks", feedback);
            return null;
        });
    }

    /** The practice group of user. */
    private static Map<String, Object> groupOf(Req req, Map<String, Object> user) throws ApiError {
        Map<String, Object> group = req.store.byId("groups", user.get("user_group_id"));
        if (group == null) throw ApiError.fail("您还没有加入练习组");
        return group;
    }

    /** The member (user_id) of the caller's group whose role the caller, its leader, changes. */
    private static Map<String, Object> groupMember(Req req) throws ApiError {
        Map<String, Object> user = req.needUser();
        Map<String, Object> group = groupOf(req, user);
        if (!"admin".equals(user.get("user_group_identify"))) throw ApiError.fail("只有组长可以设置副组长");
        Map<String, Object> member = req.store.byId("users", req.need("user_id", "请选择学员"));
        if (member == null || !Store.same(member.get("user_group_id"), group.get("id"))
                || "admin".equals(member.get("user_group_identify"))) {
            throw ApiError.fail("该学员不在您的练习组中");
        }
        return member;
    }

    /** The points a member's check-ins have brought the group. */
    private static long devotePoints(Store store, Map<String, Object> member) {
        long points = 0;
        for (Map<String, Object> post : store.where("posts", "user_id", member.get("id"))) {
            points += HomeApi.num(post.get("amount"));
        }
        return points;
    }

    private static Map<String, Object> inviteShare(Req req, String type) throws ApiError {
        Map<String, Object> share = req.store.first("invite_shares", "type", type);
        if (share == null) throw ApiError.fail("暂无分享内容");
        return share;
    }

    private static Map<String, Object> income(String typeText, long amount, long createTime) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("type_text", typeText);
        record.put("amount", amount);
        record.put("create_time", createTime);
        return record;
    }

    /** The store (agent_id) the user owns. */
    private static Map<String, Object> ownAgent(Req req, Map<String, Object> user) throws ApiError {
        Map<String, Object> agent = req.store.byId("agents", req.str("agent_id"));
        if (agent == null || !Store.same(agent.get("user_id"), user.get("id"))) throw ApiError.fail("您还没有校区");
        return agent;
    }

    /**
     * A store's money: the class-hour income of its paid offline orders not refunded, less the
     * value of their unused hours (frozen) and what was withdrawn already.
     */
    private static Map<String, Object> withdrawal(Req req, Map<String, Object> agent) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal freeze = BigDecimal.ZERO;
        for (Map<String, Object> order : req.store.where("course_orders", "agent_id", agent.get("id"))) {
            long status = HomeApi.num(order.get("status"));
            if (HomeApi.num(order.get("pay_status")) != 1 || status == 3 || status == 5) continue;
            total = total.add(decimal(order.get("price")));
            freeze = freeze.add(decimal(order.get("refund_amount")));
        }
        long withdrawn = 0;
        for (Map<String, Object> log : req.store.where("tx_logs", "agent_id", agent.get("id"))) {
            withdrawn += HomeApi.num(log.get("amount"));
        }
        long totalYuan = total.setScale(0, RoundingMode.DOWN).longValue();
        long freezeYuan = freeze.setScale(0, RoundingMode.UP).longValue();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", totalYuan);
        data.put("freeze", freezeYuan);
        data.put("available", Math.max(0, totalYuan - freezeYuan - withdrawn));
        data.put("min", HomeApi.num(req.store.setting("withdraw_min")));
        data.put("max", HomeApi.num(req.store.setting("withdraw_max")));
        return data;
    }

    private static BigDecimal decimal(Object value) {
        try {
            return new BigDecimal(text(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
