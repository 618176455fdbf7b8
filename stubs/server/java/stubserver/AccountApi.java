/*
 * Stand-in server (see StubServer): login, the user's account and the area list. SMS codes are
 * kept in table "sms_codes" (what /user/sendcode issued for a number), users in "users", areas
 * (cities and their districts) in "areas".
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.on("/user/sendcode", req -> {
            String tel = req.need("tel", "请输入手机号码").trim();
            if (!tel.matches("1\\d{10}")) throw ApiError.fail("手机号码格式不正确");
            req.store.table("sms_codes").removeIf(row -> Store.same(row.get("tel"), tel));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("tel", tel);
            row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            req.store.insert("sms_codes", row);
            // No SMS gateway here: the message goes to the stand-in's output.
            System.out.println("SMS to " + tel + ": 验证码 " + row.get("code"));
            return null;
        });
        server.on("/user/login", req -> {
            String tel = req.need("username", "请输入手机号码").trim();
            useCode(req, tel, req.str("code"));
            Map<String, Object> user = req.store.first("users", "tel", tel);
            if (user == null) user = newUser(req.store, tel, "用户" + tel.substring(tel.length() - 4), "");
            req.store.login(user);
            return view(req, user);
        });
        server.on("/shanyan/login", req -> {
            // The one-key token (from the Chuanglan stand-in) names the number of the SIM card.
            String token = req.need("token", "一键登录失败，请使用验证码登录");
            if (!token.matches("sy_1\\d{10}")) throw ApiError.fail("一键登录失败，请使用验证码登录");
            String tel = token.substring(3);
            Map<String, Object> user = req.store.first("users", "tel", tel);
            if (user == null) user = newUser(req.store, tel, "用户" + tel.substring(tel.length() - 4), "");
            req.store.login(user);
            return view(req, user);
        });
        server.on("/wechatLogin/androidLogin", req -> {
            String openid = req.need("openid", "微信授权失败");
            Map<String, Object> user = req.store.first("users", "wx_openid", openid);
            if (user == null) {
                user = newUser(req.store, "", req.str("name", "微信用户"), req.str("avatar", ""));
                user.put("wx_openid", openid);
            }
            req.store.login(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_info", view(req, user));
            data.put("is_bind", isEmpty(user.get("tel")) ? 0 : 1);
            return data;
        });
        server.on("/wechatLogin/bindMobile", req -> {
            Map<String, Object> user = req.needUser();
            String tel = req.need("mobile", "请输入手机号码").trim();
            useCode(req, tel, req.str("code"));
            Map<String, Object> owner = req.store.first("users", "tel", tel);
            if (owner != null && owner != user) {
                // The number already has an account: the WeChat sign-in joins it.
                owner.put("wx_openid", user.get("wx_openid"));
                req.store.logout(req.str("access_token"));
                if (isEmpty(user.get("tel"))) req.store.delete("users", user.get("id"));
                req.store.login(owner);
                return view(req, owner);
            }
            bind(user, tel);
            return view(req, user);
        });
        server.on("/user/index/bindMobile", req -> {
            Map<String, Object> user = req.needUser();
            String tel = req.need("mobile", "请输入手机号码").trim();
            Map<String, Object> owner = req.store.first("users", "tel", tel);
            if (owner != null && owner != user) throw ApiError.fail("该手机号已绑定其他账号");
            useCode(req, tel, req.str("code"));
            bind(user, tel);
            return null;
        });
        server.on("/login/logout", req -> {
            req.needUser();
            req.store.logout(req.str("access_token"));
            return null;
        });
        server.on("/user/index/getOne", req -> view(req, req.needUser()));
        server.on("/user/index/edit", req -> {
            Map<String, Object> user = req.needUser();
            user.put("nickname", req.need("name", "请输入昵称"));
            user.put("avatar", req.str("avatar", ""));
            user.put("sex", req.str("sex", ""));
            user.put("type", req.str("type", ""));
            user.put("birthday", req.str("birthday", ""));
            return view(req, user);
        });
        // Called through postNoFilt: param is a JSON object naming the user (mid).
        server.on("/user/personal/getinfo", req -> {
            JsonObject param = JsonParser.parseString(req.need("param", "参数错误")).getAsJsonObject();
            Map<String, Object> user = param.has("mid") ? req.store.byId("users", param.get("mid").getAsString()) : null;
            if (user == null) throw ApiError.fail("用户不存在");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", user.get("nickname"));
            info.put("avatar", view(req, user).get("avatar"));
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("level", user.get("level"));
            sign.put("title", user.get("title"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("info", info);
            answer.put("sign", sign);
            return answer;
        });
        server.on("/area/cityAndroid", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("join", req.store.where("areas", "level", 2));
            return data;
        });
        server.on("/area/getAreas", req -> {
            String code = req.need("area_code", "请选择城市");
            List<Map<String, Object>> areas = req.store.where("areas", "parent_code", code);
            if (areas.isEmpty()) {
                // A district has no areas below it: it is its own area.
                Map<String, Object> area = req.store.first("areas", "area_code", code);
                if (area == null) throw ApiError.fail("暂未开通该地区");
                areas.add(area);
            }
            return areas;
        });
        server.on("/area/areaSearch", req -> {
            String word = req.need("area_name", "请输入地区名称").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> area : req.store.table("areas")) {
                if (String.valueOf(area.get("area_name")).contains(word)
                        || String.valueOf(area.get("city_name")).contains(word)) {
                    found.add(area);
                }
            }
            return found;
        });
    }

    /** Checks the code /user/sendcode issued for the number and uses it up; also for other areas. */
    static void useCode(Req req, String tel, String code) throws ApiError {
        if (code == null || code.trim().isEmpty()) throw ApiError.fail("请输入验证码");
        Map<String, Object> sent = req.store.first("sms_codes", "tel", tel);
        if (sent == null || !Store.same(sent.get("code"), code.trim())) throw ApiError.fail("验证码错误");
        req.store.delete("sms_codes", sent.get("id"));
    }

    /** The user as the app's UserBean reads it, the avatar as a full URL. */
    static Map<String, Object> view(Req req, Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        String avatar = String.valueOf(user.get("avatar"));
        if (avatar.startsWith("/")) view.put("avatar", req.server.url() + "/files" + avatar);
        return view;
    }

    private static void bind(Map<String, Object> user, String tel) {
        user.put("tel", tel);
        user.put("is_bind", "1");
    }

    private static boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).isEmpty();
    }

    private static Map<String, Object> newUser(Store store, String tel, String nickname, String avatar) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", tel.isEmpty() ? nickname : tel);
        user.put("nickname", nickname);
        user.put("avatar", avatar);
        user.put("tel", tel);
        user.put("sex", "");
        user.put("birthday", "");
        user.put("point", 0);
        user.put("agent_id", "");
        user.put("agent_status", "0");
        user.put("user_group_name", "");
        user.put("user_group_id", "");
        user.put("user_group_identify", "");
        user.put("type", "student");
        user.put("is_bind", tel.isEmpty() ? "0" : "1");
        user.put("wx_openid", "");
        user.put("level", "1");
        user.put("title", "新学员");
        return store.insert("users", user);
    }
}
