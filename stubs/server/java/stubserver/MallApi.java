/*
 * Stand-in server (see StubServer): the points mall, the cart, goods orders and addresses. Its
 * tables (seed.json):
 *   goods_cates   name: the goods categories (class_id "0" of /goods/getList means every one)
 *   goods         cate_id, name, point (price in points), cover_middle_image, list_images,
 *                 detail (text of the goods' web content, handed out as richText, a data: URL)
 *   carts         user_id, goods_id, amount: a user's cart lines
 *   goods_orders  user_id, pay_point, status (1 not yet sent, 2 sent), create_time (seconds),
 *                 address_id, delivery_type, city_id, goods_list (goods_id, goods_name,
 *                 cover_middle_image, point, amount)
 *   addresses     user_id, name, mobile, province_id, city_id, area_id, place, address, selected
 *                 (1 the chosen one, kept first in the table); HomeApi answers /user/address/getList
 * and it changes "users" (point) when an order is paid in points.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MallApi {
    private static final int PAGE_SIZE = 10;
    private static final int MAX_AMOUNT = 99;

    static void register(StubServer server) {
        server.on("/goods/getCateList", req -> {
            List<Map<String, Object>> cates = new ArrayList<>();
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("id", "0");
            all.put("name", "全部");
            cates.add(all);
            cates.addAll(req.store.table("goods_cates"));
            return cates;
        });
        server.on("/goods/getList", req -> {
            String cate = req.str("class_id", "0");
            String keywords = req.str("keywords", "").trim();
            // my_point (the "what I can exchange" list) keeps the goods the user's points cover.
            int limit = req.str("my_point") != null ? req.num("my_point", 0) : req.num("point_limit", 0);
            boolean limited = req.str("my_point") != null || limit > 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> goods : req.store.table("goods")) {
                if (!"0".equals(cate) && !Store.same(goods.get("cate_id"), cate)) continue;
                if (!keywords.isEmpty() && !String.valueOf(goods.get("name")).contains(keywords)) continue;
                if (limited && n(goods.get("point")) > limit) continue;
                rows.add(goodsView(goods));
            }
            // sort 1: fewest points first, 2: most points first, 0: as listed.
            int sort = req.num("sort", 0);
            if (sort == 1) rows.sort(Comparator.comparingLong(g -> n(g.get("point"))));
            if (sort == 2) rows.sort(Comparator.comparingLong((Map<String, Object> g) -> n(g.get("point"))).reversed());
            return Store.page(rows, req.page(), PAGE_SIZE);
        });
        server.on("/goods/getone", req -> goodsView(goods(req, req.str("id"))));
        server.on("/cart/add", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> goods = goods(req, req.str("goods_id"));
            int amount = Math.max(1, req.num("amount", 1));
            Map<String, Object> line = cartLine(req, user, goods.get("id"));
            if (line == null) {
                line = new LinkedHashMap<>();
                line.put("user_id", user.get("id"));
                line.put("goods_id", goods.get("id"));
                line.put("amount", Math.min(MAX_AMOUNT, amount));
                req.store.insert("carts", line);
            } else {
                line.put("amount", Math.min(MAX_AMOUNT, n(line.get("amount")) + amount));
            }
            return null;
        });
        server.on("/cart/edit", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> line = cartLine(req, user, req.str("goods_id"));
            if (line == null) throw ApiError.fail("购物车中没有该商品");
            int amount = req.num("amount", 0);
            if (amount < 1 || amount > MAX_AMOUNT) throw ApiError.fail("商品数量须在1到" + MAX_AMOUNT + "之间");
            line.put("amount", amount);
            return null;
        });
        server.on("/cart/del", req -> {
            Map<String, Object> user = req.needUser();
            JsonArray ids = array(req.str("ids"));
            if (ids.size() == 0) throw ApiError.fail("请选择要删除的商品");
            for (JsonElement id : ids) {
                Map<String, Object> line = req.store.byId("carts", id.getAsString());
                if (line != null && Store.same(line.get("user_id"), user.get("id"))) {
                    req.store.delete("carts", id.getAsString());
                }
            }
            return null;
        });
        server.on("/cart/getList", req -> {
            Map<String, Object> user = req.needUser();
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> line : req.store.where("carts", "user_id", user.get("id"))) {
                Map<String, Object> goods = req.store.byId("goods", line.get("goods_id"));
                if (goods == null) continue;
                long amount = n(line.get("amount"));
                Map<String, Object> view = goodsLine(goods, amount);
                view.put("id", line.get("id"));
                view.put("total", n(goods.get("point")) * amount);
                lines.add(view);
            }
            return lines;
        });
        server.on("/order/goodsorder", req -> {
            Map<String, Object> user = req.needUser();
            JsonArray items = array(req.str("goodsInfo"));
            if (items.size() == 0) throw ApiError.fail("请选择兑换商品");
            Map<String, Object> address = req.store.byId("addresses", req.str("address_id"));
            if (address == null || !Store.same(address.get("user_id"), user.get("id"))) throw ApiError.fail("请选择收货地址");
            List<Map<String, Object>> goodsList = new ArrayList<>();
            long total = 0;
            for (JsonElement el : items) {
                JsonObject item = el.getAsJsonObject();
                Map<String, Object> goods = goods(req, item.has("goods_id") ? item.get("goods_id").getAsString() : null);
                long amount = item.has("amount") ? item.get("amount").getAsLong() : 0;
                if (amount < 1 || amount > MAX_AMOUNT) throw ApiError.fail("商品数量须在1到" + MAX_AMOUNT + "之间");
                // The price is the goods' own, not the one the app sends along.
                total += n(goods.get("point")) * amount;
                goodsList.add(goodsLine(goods, amount));
            }
            long balance = n(user.get("point"));
            if (total > balance) throw ApiError.fail("积分不足，当前积分" + balance + "，需要" + total);
            user.put("point", balance - total);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("user_id", user.get("id"));
            order.put("pay_point", total);
            order.put("status", 1);
            order.put("create_time", System.currentTimeMillis() / 1000);
            order.put("address_id", address.get("id"));
            order.put("delivery_type", req.num("delivery_type", 1));
            order.put("city_id", req.str("city_id", ""));
            order.put("goods_list", goodsList);
            req.store.insert("goods_orders", order);
            // The exchanged goods leave the user's cart.
            for (Map<String, Object> line : goodsList) {
                Map<String, Object> cart = cartLine(req, user, line.get("goods_id"));
                if (cart != null) req.store.delete("carts", cart.get("id"));
            }
            return order;
        });
        server.on("/order/goodsOrderList", req -> {
            Map<String, Object> user = req.needUser();
            List<Map<String, Object>> orders = req.store.where("goods_orders", "user_id", user.get("id"));
            orders.sort(Comparator.comparingLong((Map<String, Object> o) -> n(o.get("create_time"))).reversed());
            return Store.page(orders, req.page(), PAGE_SIZE);
        });
        server.on("/user/address/add", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("user_id", user.get("id"));
            fillAddress(req, address);
            // A user's first address is the chosen one.
            boolean first = req.store.where("addresses", "user_id", user.get("id")).isEmpty();
            address.put("selected", first ? 1 : 0);
            req.store.insert("addresses", address);
            return address;
        });
        server.on("/user/address/edit", req -> {
            Map<String, Object> address = ownAddress(req, req.needUser());
            fillAddress(req, address);
            return address;
        });
        server.on("/user/address/selectAddress", req -> {
            Map<String, Object> user = req.needUser();
            Map<String, Object> address = ownAddress(req, user);
            for (Map<String, Object> other : req.store.where("addresses", "user_id", user.get("id"))) {
                other.put("selected", 0);
            }
            address.put("selected", 1);
            // The chosen address goes first, where the order screen takes its default from.
            List<Map<String, Object>> table = req.store.table("addresses");
            table.remove(address);
            table.add(0, address);
            return address;
        });
    }

    private static Map<String, Object> goods(Req req, String id) throws ApiError {
        Map<String, Object> goods = id == null ? null : req.store.byId("goods", id);
        if (goods == null) throw ApiError.fail("商品不存在或已下架");
        return goods;
    }

    /** A goods as MallGoodsBean reads it; its detail text becomes the web content. */
    private static Map<String, Object> goodsView(Map<String, Object> goods) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", goods.get("id"));
        view.put("cate_id", goods.get("cate_id"));
        view.put("name", goods.get("name"));
        view.put("point", goods.get("point"));
        view.put("cover_middle_image", goods.get("cover_middle_image"));
        view.put("list_images", goods.get("list_images"));
        String detail = String.valueOf(goods.getOrDefault("detail", ""));
        view.put("richText", detail.isEmpty() ? "" : "data:text/html;charset=utf-8,"
                + URLEncoder.encode("<html><body><p>" + detail + "</p></body></html>", StandardCharsets.UTF_8).replace("+", "%20"));
        return view;
    }

    /** A goods line as GoodsCartBean reads it. */
    private static Map<String, Object> goodsLine(Map<String, Object> goods, long amount) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("goods_id", goods.get("id"));
        line.put("goods_name", goods.get("name"));
        line.put("cover_middle_image", goods.get("cover_middle_image"));
        line.put("point", goods.get("point"));
        line.put("amount", amount);
        return line;
    }

    private static Map<String, Object> cartLine(Req req, Map<String, Object> user, Object goodsId) {
        for (Map<String, Object> line : req.store.where("carts", "user_id", user.get("id"))) {
            if (Store.same(line.get("goods_id"), goodsId)) return line;
        }
        return null;
    }

    private static Map<String, Object> ownAddress(Req req, Map<String, Object> user) throws ApiError {
        Map<String, Object> address = req.store.byId("addresses", req.str("id"));
        if (address == null || !Store.same(address.get("user_id"), user.get("id"))) throw ApiError.fail("地址不存在");
        return address;
    }

    private static void fillAddress(Req req, Map<String, Object> address) throws ApiError {
        address.put("name", req.need("name", "请输入收货人姓名").trim());
        address.put("mobile", req.need("mobile", "请输入手机号码").trim());
        address.put("province_id", req.need("province_id", "请选择所在地区"));
        address.put("city_id", req.need("city_id", "请选择所在地区"));
        address.put("area_id", req.need("area_id", "请选择所在地区"));
        address.put("place", req.need("place", "请选择所在地区"));
        address.put("address", req.need("address", "请输入详细地址").trim());
    }

    private static JsonArray array(String json) throws ApiError {
        try {
            return json == null || json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.fail("参数错误");
        }
    }

    private static long n(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
