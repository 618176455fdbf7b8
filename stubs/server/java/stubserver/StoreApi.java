/*
 * Stand-in server (see StubServer): stores (campuses). Its table (seed.json), which HomeApi reads
 * too (/agent/getDefault):
 *   agents  user_id (the owner), name, tel, address, address_detail, city_id (area code), lat, lng
 *           (bd09ll), jieshao (the introduction as text), intro and richText (an introduction
 *           page, when there is one), cover_middle_image, cover_larger_image, banner_images,
 *           list_images, certificate_image (lists of image URLs), video_file, video_image,
 *           status (0 under review, 1 open)
 * It reads the "agent" row of "shares" and changes "users": agent_id (the user's own store, "0"
 * none), agent_status ("1" once the store is open) and join_agent_id (the store the user joined).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StoreApi {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.on("/agent/getlist", req -> {
            String city = cityOf(req.str("city_id", ""));
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> store : req.store.table("agents")) {
                if (!"1".equals(text(store.get("status")))) continue;
                if (!city.isEmpty() && !cityOf(text(store.get("city_id"))).equals(city)) continue;
                open.add(store);
            }
            open.sort(Comparator.comparingDouble(store -> distance(req, store)));
            List<Map<String, Object>> views = new ArrayList<>();
            for (Map<String, Object> store : Store.page(open, req.page(), PAGE_SIZE)) {
                Map<String, Object> view = new LinkedHashMap<>(store);
                double d = distance(req, store);
                view.put("distance", d == Double.MAX_VALUE ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d));
                views.add(view);
            }
            return views;
        });
        server.on("/agent/getone", req -> {
            Map<String, Object> store = req.store.byId("agents", req.need("id", "校区不存在"));
            if (store == null) throw ApiError.fail("校区不存在");
            Map<String, Object> user = req.user();
            Map<String, Object> view = new LinkedHashMap<>(store);
            double d = distance(req, store);
            // The detail page shows it as "距您：<distance>公里".
            view.put("distance", d == Double.MAX_VALUE ? "" : String.format("%.1f", d));
            view.put("status_text", "1".equals(text(store.get("status"))) ? "已开通" : "校区审核中，请耐心等待");
            Map<String, Object> share = req.store.first("shares", "type", "agent");
            Map<String, Object> shareData = new LinkedHashMap<>(share == null ? new LinkedHashMap<>() : share);
            shareData.put("share_title", store.get("name"));
            shareData.put("share_image", store.get("cover_middle_image"));
            shareData.put("share_link", text(shareData.get("share_link")) + store.get("id"));
            shareData.put("mini_share_link", text(shareData.get("mini_share_link")) + store.get("id"));
            shareData.put("mini_share_image", store.get("cover_middle_image"));
            shareData.put("user_name", user == null ? "" : user.get("nickname"));
            view.put("shareData", shareData);
            view.put("agent_link", shareData.get("share_link"));
            return view;
        });
        server.on("/agent/joinAgent", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> store = req.store.byId("agents", req.need("id", "校区不存在"));
            if (store == null || !"1".equals(text(store.get("status")))) throw ApiError.fail("校区不存在");
            user.put("join_agent_id", store.get("id"));
            return null;
        });
        server.on("/agent/addAgent", req -> {
            Map<String, Object> user = req.needUser();
            String own = text(user.get("agent_id"));
            if (!own.isEmpty() && !"0".equals(own)) throw ApiError.fail("您已申请过校区");
            Map<String, Object> store = new LinkedHashMap<>();
            store.put("user_id", user.get("id"));
            fill(req, store);
            store.put("intro", "");
            store.put("richText", "");
            store.put("status", 0);
            req.store.insert("agents", store);
            user.put("agent_id", store.get("id"));
            user.put("agent_status", "0");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", store.get("id"));
            return data;
        });
        server.on("/agent/editAgent", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> store = req.store.byId("agents", req.need("id", "校区不存在"));
            if (store == null || !Store.same(store.get("user_id"), user.get("id"))) throw ApiError.fail("您无权编辑该校区");
            fill(req, store);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", store.get("id"));
            return data;
        });
    }

    /** The form of /agent/addAgent and /agent/editAgent, refused as the app's form refuses it. */
    private static void fill(Req req, Map<String, Object> store) throws ApiError {
        String name = req.need("name", "请输入校区名称");
        String address = req.need("address", "请输入校区地址");
        String tel = req.need("tel", "请输入联系电话");
        String cover = fileUrl(req, req.need("cover_middle_image", "请上传校区图片"));
        List<String> banners = urls(req, "banner_images");
        if (banners.isEmpty()) throw ApiError.fail("请上传校区轮播图");
        List<String> album = urls(req, "list_images");
        if (album.isEmpty()) throw ApiError.fail("请上传校区图集");
        store.put("name", name);
        store.put("tel", tel);
        store.put("address", address);
        store.put("address_detail", req.str("address_detail", ""));
        store.put("city_id", req.str("city_id", ""));
        store.put("lat", req.str("lat", ""));
        store.put("lng", req.str("lng", ""));
        store.put("jieshao", req.str("jieshao", ""));
        store.put("cover_middle_image", cover);
        store.put("cover_larger_image", cover);
        store.put("banner_images", banners);
        store.put("list_images", album);
        store.put("certificate_image", urls(req, "certificate_image"));
        store.put("video_file", fileUrl(req, req.str("video_file", "")));
        store.put("video_image", fileUrl(req, req.str("video_image", "")));
    }

    /** A JSON list of file paths or URLs, as URLs. */
    private static List<String> urls(Req req, String key) throws ApiError {
        List<String> urls = new ArrayList<>();
        String value = req.str(key, "");
        if (value.isEmpty()) return urls;
        try {
            for (JsonElement el : JsonParser.parseString(value).getAsJsonArray()) {
                String url = fileUrl(req, el.getAsString());
                if (!url.isEmpty()) urls.add(url);
            }
        } catch (RuntimeException e) {
            throw ApiError.fail("图片格式错误");
        }
        return urls;
    }

    /** An uploaded file's path ("/name", as /upload answers it) as the URL it is served under. */
    private static String fileUrl(Req req, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return req.server.url() + Store.FILES + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Kilometres from the caller's lat/lng to the store; MAX_VALUE when either is unknown. */
    private static double distance(Req req, Map<String, Object> store) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(req.str("lat")));
            double lng1 = Math.toRadians(Double.parseDouble(req.str("lng")));
            double lat2 = Math.toRadians(Double.parseDouble(text(store.get("lat"))));
            double lng2 = Math.toRadians(Double.parseDouble(text(store.get("lng"))));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** The city part of an area code (a district's code names its city in its first four digits). */
    private static String cityOf(String areaCode) {
        return areaCode == null || areaCode.length() < 4 || "null".equals(areaCode) ? "" : areaCode.substring(0, 4);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
