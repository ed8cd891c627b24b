/*
 * Small working replacement for the app's API server, which cannot be had here: a JDK HttpServer on
 * 127.0.0.1 that speaks the app's protocol (POST /<method>/2.0 with form field data =
 * {"a":device,"b":params,"c":0,"s":""}, and the multipart POST /xwy_test/api/uploadImage) and
 * answers {"rcd","msg","signature","v","data"}. It does the work for real on the data in
 * data.json beside it: logins issue tokens that expire, logout revokes them, a WeChat code is good
 * once, products are searched, filtered, sorted and paged, specials are saved searches, sights are
 * paged and indexed, uploads are kept in memory. Compiled with the tests; start(0) picks a free port.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final long TOKEN_SECONDS = 7 * 24 * 3600;
    static final String UPLOAD = "/xwy_test/api/uploadImage";

    /** A business error: its rcd (TTAbsResult.TTRcd, TTResConstants.RESULT_CODE) and the message the app toasts. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String rcd;
        Fail(String rcd, String msg) { super(msg); this.rcd = rcd; }
    }

    record Prd(String id, String name, String city, String cityId, String country, String countryId, String cat,
               String tag, double price, double promo, int sales, String addr, double dist, String img) {
        double effPrice() { return promo > 0 ? promo : price; }
        boolean has(String kw) {
            String k = kw.toLowerCase(Locale.ROOT);
            return (name + "\n" + addr + "\n" + city + "\n" + country).toLowerCase(Locale.ROOT).contains(k);
        }
    }
    record Sight(String id, String name, String city, String country, int productCnt, String img) {}
    record Session(JsonObject user, long expiresAt) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject db;
    private final Map<String, String> labels = new LinkedHashMap<>();        // category code -> label
    private final Map<String, String[]> cities = new HashMap<>();            // city -> {cityId, country, countryId}
    private final Map<String, String> letters = new HashMap<>();             // country -> index letter
    private final List<Prd> products = new ArrayList<>();
    private final List<Sight> sights = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public static ApiServer start(int port) throws IOException { return new ApiServer(port); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The bytes of an upload by the id it was answered with, or null. */
    public synchronized byte[] uploaded(String id) { return uploads.get(id); }

    private ApiServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        db.getAsJsonObject("categories").entrySet().forEach(e -> labels.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement ct : db.getAsJsonArray("continents"))
            for (JsonElement c : ct.getAsJsonObject().getAsJsonArray("countries")) {
                JsonObject co = c.getAsJsonObject();
                String country = str(co, "name");
                letters.put(country, str(co, "py").substring(0, 1).toUpperCase(Locale.ROOT));
                co.getAsJsonObject("cities").entrySet().forEach(e ->
                        cities.put(e.getValue().getAsString(), new String[]{e.getKey(), country, str(co, "id")}));
            }
        Map<String, Integer> perCity = new HashMap<>();
        for (JsonElement e : db.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String[] c = cities.get(str(p, "city"));
            int n = perCity.merge(c[0], 1, Integer::sum);
            products.add(new Prd(str(p, "id"), str(p, "name"), str(p, "city"), c[0], c[1], c[2], str(p, "cat"), str(p, "tag"),
                    num(p, "price", 0), num(p, "promo", 0), (int) num(p, "sales", 0), orEmpty(str(p, "addr")),
                    num(p, "dist", 0), "od_" + c[0] + "_" + n));
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("sights").entrySet()) {
            String[] c = cities.get(e.getKey());
            int n = 0;
            for (JsonElement s : e.getValue().getAsJsonArray()) {
                JsonArray a = s.getAsJsonArray();
                sights.add(new Sight("v" + (sights.size() + 1), a.get(0).getAsString(), e.getKey(), c[1], a.get(1).getAsInt(),
                        "od_" + c[0] + "_v" + (++n)));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject out;
            if (!"POST".equals(ex.getRequestMethod()) || !(path.equals(UPLOAD) || path.endsWith("/2.0"))) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (path.equals(UPLOAD)) {
                out = upload(ct.startsWith("multipart/") ? multipart(body, ct) : form(body));
            } else {
                String method = path.substring(1, path.length() - 4);
                byte[] data = form(body).get("data");
                JsonObject req;
                try {
                    req = JsonParser.parseString(data == null ? "" : new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    req = null;
                }
                out = req == null ? envelope("9003", "参数错误：缺少data", JsonNull.INSTANCE) : call(method, req);
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            }
            byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    static Map<String, byte[]> form(byte[] body) {
        Map<String, byte[]> m = new HashMap<>();
        for (String kv : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Minimal multipart/form-data: part name -> raw bytes. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> m = new HashMap<>();
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);         // one char per byte
        String delim = "--" + boundary;
        for (int at = s.indexOf(delim); at >= 0; ) {
            int start = at + delim.length();
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0 || s.startsWith("--", start)) break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String name = part.substring(0, h).replaceAll("(?is).*content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\".*", "$1");
                m.put(name, part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next + 2;
        }
        return m;
    }

    static JsonObject envelope(String rcd, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("rcd", rcd);
        o.addProperty("msg", msg);
        o.addProperty("signature", "");
        o.addProperty("v", "2.0");
        o.add("data", data);
        return o;
    }

    /** Null for an unknown method. */
    private synchronized JsonObject call(String method, JsonObject req) {
        JsonObject a = req.has("a") && req.get("a").isJsonObject() ? req.getAsJsonObject("a") : new JsonObject();
        JsonObject b = req.has("b") && req.get("b").isJsonObject() ? req.getAsJsonObject("b") : new JsonObject();
        try {
            JsonElement data = switch (method) {
                case "xwy_test/selectmember" -> profile(b);
                case "xwy_test/userlogin" -> login(b);
                case "xwy_test/weixinlogin" -> wxLogin(b);
                case "xwy_test/uc/verification/newlogout" -> logout(b);
                case "XwyCenter/search/product" -> searchProducts(b);
                case "xwy_usercenter/special/getlist" -> specials(b);
                case "XwyCenter/search/city" -> continents();
                case "XwyCenter/search/hotlist" -> hotSearches();
                case "xwy_test/asc001" -> pagedSights(b, s -> eq(str(b, "country"), s.country()), true);
                case "xwy_test/asc002" -> sightIndex();
                case "xwy_test/asc003" -> pagedSights(b, s -> eq(str(b, "city"), s.city()), false);
                case "ttapp/versioncheck" -> versionCheck(a);
                default -> null;
            };
            return data == null ? null : envelope("0000", "成功", data);
        } catch (Fail f) {
            return envelope(f.rcd, f.getMessage(), JsonNull.INSTANCE);
        }
    }

    // ---- users ----

    private JsonObject login(JsonObject b) throws Fail {
        String mobile = str(b, "mobile"), prefix = digits(str(b, "prefixNo"));
        String password = b.has("password") && !b.get("password").isJsonNull() ? b.get("password").getAsString() : "";
        if (mobile == null || password.isEmpty()) throw new Fail("9003", "手机号或者密码为空");
        JsonObject user = null;
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (mobile.equals(str(u, "mobile")) && (prefix.isEmpty() || prefix.equals(digits(str(u, "prefixNo"))))) {
                user = u;
                break;
            }
        }
        if (user == null) throw new Fail("40005", "该手机号尚未注册");
        if (!password.equals(str(user, "password"))) throw new Fail("40007", "密码错误，请重新输入");
        return loginResult(user);
    }

    private JsonObject wxLogin(JsonObject b) throws Fail {
        String code = str(b, "code");
        if (code == null) throw new Fail("40000", "微信授权码无效");
        if (!usedWxCodes.add(code)) throw new Fail("40002", "微信授权码已使用，请重新授权");
        for (JsonElement e : db.getAsJsonArray("users"))
            if (str(e.getAsJsonObject(), "wechat") != null) return loginResult(e.getAsJsonObject());
        throw new Fail("40005", "该微信用户尚未注册");
    }

    private JsonObject loginResult(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        JsonObject o = new JsonObject();
        o.add("user", userEntity(token));
        return o;
    }

    private Session session(JsonObject b) throws Fail {
        String token = str(b, "authToken");
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt() <= System.currentTimeMillis()) {
            sessions.remove(token);
            s = null;
        }
        if (s == null) throw new Fail("10001", "登录已失效，请重新登录");
        return s;
    }

    /** UserEntity: strings except expire (seconds left); no loginDate, the app sets it. */
    private JsonObject userEntity(String token) {
        Session s = sessions.get(token);
        JsonObject o = new JsonObject();
        o.addProperty("ctoken", token);
        o.addProperty("expire", Math.max(1, (s.expiresAt() - System.currentTimeMillis()) / 1000));
        for (String k : new String[]{"nickname", "name", "avatar", "mobile", "email", "birthday", "gender"})
            o.addProperty(k, orEmpty(str(s.user(), k)));
        return o;
    }

    private JsonObject profile(JsonObject b) throws Fail {
        Session s = session(b);
        JsonObject u = s.user(), o = new JsonObject();
        o.add("user", userEntity(str(b, "authToken")));
        String[][] names = {{"birthday", "birthday"}, {"wname", "nickname"}, {"rname", "name"}, {"mobile", "mobile"},
                {"wheadimgId", "avatar"}, {"email", "email"}, {"gener", "gender"}};
        for (String[] n : names) o.addProperty(n[0], orEmpty(str(u, n[1])));
        return o;
    }

    private JsonObject logout(JsonObject b) throws Fail {
        session(b);
        sessions.remove(str(b, "authToken"));
        return new JsonObject();
    }

    // ---- products ----

    /** The products matching a search's fields (keyword, city, country, category, tagName), sorted by sortName/sortType. */
    private List<Prd> search(JsonObject q) {
        String kw = str(q, "keyword"), city = str(q, "city"), country = str(q, "country"), cat = str(q, "category"),
                tag = str(q, "tagName"), sort = str(q, "sortName");
        List<Prd> r = new ArrayList<>();
        for (Prd p : products)
            if ((kw == null || p.has(kw)) && eq(city, p.city()) && eq(country, p.country()) && eq(cat, p.cat()) && eq(tag, p.tag()))
                r.add(p);
        Comparator<Prd> c = "price".equals(sort) ? Comparator.comparingDouble(Prd::effPrice)
                : "sales".equals(sort) ? Comparator.comparingInt(Prd::sales) : null;
        if (c != null) r.sort("desc".equalsIgnoreCase(str(q, "sortType")) ? c.reversed() : c);
        return r;
    }

    private JsonObject searchProducts(JsonObject b) {
        List<Prd> all = search(b);
        int ps = Math.max(1, (int) num(b, "ps", 20)), cp = Math.max(1, (int) num(b, "cp", 1));
        JsonObject o = new JsonObject();
        o.addProperty("cp", cp);
        o.addProperty("pageCount", pageCount(all.size(), ps));
        o.add("resultList", prdArray(page(all, cp, ps)));
        Set<String> tags = new LinkedHashSet<>();
        Map<String, String> cats = new TreeMap<>();
        Map<String, List<String>> countryMap = new LinkedHashMap<>();
        if (num(b, "needFilter", 0) == 1)
            for (Prd p : all) {
                tags.add(p.tag());
                cats.put(p.cat(), labels.get(p.cat()));
                List<String> cs = countryMap.computeIfAbsent(p.country(), k -> new ArrayList<>());
                if (!cs.contains(p.city())) cs.add(p.city());
            }
        o.add("tagNameList", GSON.toJsonTree(tags));
        o.add("categoryList", GSON.toJsonTree(cats.keySet()));
        o.add("categoryMap", GSON.toJsonTree(cats));
        o.add("countryMap", GSON.toJsonTree(countryMap));
        return o;
    }

    /** PrdEntity: scalar fields only, currency never null, reserveSalesNumber an integer string. */
    private JsonArray prdArray(List<Prd> list) {
        JsonArray arr = new JsonArray();
        for (Prd p : list) {
            JsonObject o = new JsonObject();
            o.addProperty("productId", p.id());
            o.addProperty("id", p.id());
            o.addProperty("name", p.name());
            o.addProperty("category", p.cat());
            o.addProperty("categoryName", labels.get(p.cat()));
            o.addProperty("country", p.country());
            o.addProperty("countryId", p.countryId());
            o.addProperty("city", p.city());
            o.addProperty("cityId", p.cityId());
            o.addProperty("tagName", p.tag());
            o.addProperty("defaultImageId", p.img());
            o.addProperty("address", p.addr());
            o.addProperty("distance", p.dist());
            o.addProperty("salesPrice", p.price());
            o.addProperty("salePromotionPrice", p.promo());
            o.addProperty("reserveSalesNumber", String.valueOf(p.sales()));
            o.addProperty("saleCurrencyPrefix", "￥");
            o.addProperty("saleCurrencyUnit", "元");
            arr.add(o);
        }
        return arr;
    }

    /** A special is a saved search (q) cut to n products; "0000" is the home screen, its first special the banner. */
    private JsonObject specials(JsonObject b) {
        JsonArray list = new JsonArray();
        String cat = str(b, "category");
        JsonObject all = db.getAsJsonObject("specials");
        if (cat != null && all.has(cat))
            for (JsonElement e : all.getAsJsonArray(cat)) {
                JsonObject sp = e.getAsJsonObject(), o = new JsonObject();
                List<Prd> found = search(sp.getAsJsonObject("q"));
                o.addProperty("title", str(sp, "title"));
                o.add("productList", prdArray(found.subList(0, Math.min(found.size(), (int) num(sp, "n", found.size())))));
                list.add(o);
            }
        JsonObject o = new JsonObject();
        o.add("resultList", list);
        return o;
    }

    /** ContinentEntity list with countryList (CountryEntity) and cityList (CityEntity). */
    private JsonArray continents() {
        JsonArray arr = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("continents")) {
            JsonObject ct = e.getAsJsonObject(), co = new JsonObject();
            co.addProperty("continentId", str(ct, "id"));
            co.addProperty("continentName", str(ct, "name"));
            co.addProperty("imageId", "od_" + str(ct, "id"));
            JsonArray countries = new JsonArray();
            for (JsonElement c : ct.getAsJsonArray("countries")) {
                JsonObject cn = c.getAsJsonObject(), o = new JsonObject();
                o.addProperty("countryId", str(cn, "id"));
                o.addProperty("countryName", str(cn, "name"));
                o.addProperty("imageId", "od_" + str(cn, "id"));
                JsonArray cityList = new JsonArray();
                for (Map.Entry<String, JsonElement> ci : cn.getAsJsonObject("cities").entrySet()) {
                    JsonObject city = new JsonObject();
                    city.addProperty("cityId", ci.getKey());
                    city.addProperty("cityName", ci.getValue().getAsString());
                    city.addProperty("imageId", "od_" + ci.getKey());
                    cityList.add(city);
                }
                o.add("cityList", cityList);
                countries.add(o);
            }
            co.add("countryList", countries);
            arr.add(co);
        }
        return arr;
    }

    /** TTHotResultData list; searchDetail is a JSON string of string pairs. */
    private JsonArray hotSearches() {
        JsonArray arr = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("hotSearches")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", str(e.getAsJsonObject(), "name"));
            o.addProperty("searchDetail", GSON.toJson(e.getAsJsonObject().get("detail")));
            arr.add(o);
        }
        return arr;
    }

    // ---- sights ----

    /** {currentPage, pageCount, voList:[ViewEntity]}; hot sights come most products first. */
    private JsonObject pagedSights(JsonObject b, Predicate<Sight> filter, boolean hot) {
        List<Sight> all = new ArrayList<>(sights.stream().filter(filter).toList());
        if (hot) all.sort(Comparator.comparingInt(Sight::productCnt).reversed());
        int size = Math.max(1, (int) num(b, "pageSize", 20)), no = Math.max(1, (int) num(b, "pageNumber", 1));
        JsonArray vo = new JsonArray();
        for (Sight s : page(all, no, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id());
            o.addProperty("name", s.name());
            o.addProperty("description", s.name() + "，位于" + s.country() + s.city() + "。");
            o.addProperty("defaultImageId", s.img());
            o.addProperty("productCnt", s.productCnt());
            vo.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", no);
        o.addProperty("pageCount", pageCount(all.size(), size));
        o.add("voList", vo);
        return o;
    }

    /** letter -> [{name: country, citys: [city]}], letters in order, from the sights' cities. */
    private JsonObject sightIndex() {
        Map<String, Map<String, List<String>>> idx = new TreeMap<>();
        for (Sight s : sights) {
            List<String> cs = idx.computeIfAbsent(letters.get(s.country()), k -> new LinkedHashMap<>())
                    .computeIfAbsent(s.country(), k -> new ArrayList<>());
            if (!cs.contains(s.city())) cs.add(s.city());
        }
        JsonObject o = new JsonObject();
        idx.forEach((letter, countries) -> {
            JsonArray arr = new JsonArray();
            countries.forEach((country, cs) -> {
                JsonObject c = new JsonObject();
                c.addProperty("name", country);
                c.add("citys", GSON.toJsonTree(cs));
                arr.add(c);
            });
            o.add(letter, arr);
        });
        return o;
    }

    // ---- app version, upload ----

    private JsonObject versionCheck(JsonObject a) {
        JsonObject app = db.getAsJsonObject("app"), o = new JsonObject();
        int client = (int) num(a, "clientVerCd", -1), latest = (int) num(app, "verCd", 0);
        o.addProperty("isLatestVersion", client >= latest);
        o.addProperty("isForceUpdate", client >= 0 && client < num(app, "minVerCd", 0));
        for (String k : new String[]{"pkg", "xui", "verNm", "xuiVerNm"}) o.addProperty(k, orEmpty(str(app, k)));
        o.addProperty("verCd", latest);
        o.addProperty("xuiVerCd", (int) num(app, "xuiVerCd", 0));
        o.addProperty("tips", client >= latest ? "已是最新版本" : orEmpty(str(app, "tips")));
        return o;
    }

    /** Answers {externalImageId:"ugc_<n>"}; without a file, rcd 9003 and an empty object (the app reads data unchecked). */
    private synchronized JsonObject upload(Map<String, byte[]> parts) {
        byte[] file = parts.get("imageFile");
        if (file == null || file.length == 0) return envelope("9003", "没有收到图片文件", new JsonObject());
        String id = "ugc_" + (uploads.size() + 1);
        uploads.put(id, file);
        JsonObject o = new JsonObject();
        o.addProperty("externalImageId", id);
        return envelope("0000", "成功", o);
    }

    // ---- helpers ----

    static <T> List<T> page(List<T> all, int no, int size) {
        int from = (int) Math.min(all.size(), (long) (no - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static int pageCount(int n, int size) { return Math.max(1, (n + size - 1) / size); }

    /** A trimmed string field, or null when absent, JSON null or blank. */
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    static double num(JsonObject o, String k, double dflt) {
        try {
            String s = str(o, k);
            return s == null ? dflt : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean eq(String want, String have) { return want == null || want.equalsIgnoreCase(have); }

    static String orEmpty(String s) { return s == null ? "" : s; }

    static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }
}
