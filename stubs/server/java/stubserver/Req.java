/* Stand-in server (see StubServer): one call's form fields and the logged-in user. */
package stubserver;

import java.util.Map;

public final class Req {
    public final StubServer server;
    public final Store store;
    public final String path;
    public final Map<String, String> form;

    Req(StubServer server, String path, Map<String, String> form) {
        this.server = server;
        this.store = server.store();
        this.path = path;
        this.form = form;
    }

    public String str(String key) {
        return form.get(key);
    }

    public String str(String key, String fallback) {
        String v = form.get(key);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int num(String key, int fallback) {
        try {
            return Integer.parseInt(form.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A field the call can't do without; missing or empty is refused with msg. */
    public String need(String key, String msg) throws ApiError {
        String v = form.get(key);
        if (v == null || v.trim().isEmpty()) throw ApiError.fail(msg);
        return v;
    }

    /** The user of access_token, or null when the call carries none. */
    public Map<String, Object> user() throws ApiError {
        String token = form.get("access_token");
        if (token == null || token.isEmpty()) return null;
        Map<String, Object> user = store.userOfToken(token);
        if (user == null) throw new ApiError(ApiError.LOGIN_GONE, "登录已失效，请重新登录");
        return user;
    }

    /** The logged-in user; a call without a valid access_token is answered "login gone". */
    public Map<String, Object> needUser() throws ApiError {
        Map<String, Object> user = user();
        if (user == null) throw new ApiError(ApiError.LOGIN_GONE, "请先登录");
        return user;
    }

    /** Page number (from 1) under "page", or "p". */
    public int page() {
        return Math.max(1, num("page", num("p", 1)));
    }
}
