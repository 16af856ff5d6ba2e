package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The endpoints of the stand-in for the app's API server: login, profile, companies, invitations,
 * balance, messages, home and news, dictionaries, version. Orders and payments are in {@link Orders},
 * month reports in {@link Reports}. Every reply is computed from the state below and the request.
 */
final class Api {
    static final Gson GSON = new Gson();
    static final String MOBILE = "1\\d{10}";
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** A call's {@code param} and {@code token}. */
    static final class Call {
        final JsonObject param;
        final String token;

        Call(JsonObject param, String token) {
            this.param = param;
            this.token = token;
        }

        boolean has(String key) {
            return param.has(key) && !param.get(key).isJsonNull();
        }

        String str(String key) {
            return has(key) ? param.get(key).getAsString().trim() : "";
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply with an error code (and, for screens that read data anyway, its empty data). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, JsonElement data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    interface Endpoint {
        JsonElement handle(Call c);
    }

    final Model.Seed seed;
    final SecureRandom random = new SecureRandom();
    String baseUrl = "";
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private int seq = 5000;

    final Map<String, Model.User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();      // userId -> current token
    final Map<String, String> tokenOwner = new HashMap<>();  // every token issued -> userId
    final Map<String, String> captchas = new HashMap<>();    // verifyId -> text
    final Map<String, String> sms = new HashMap<>();         // mobile -> last code
    final Map<String, byte[]> attachments = new LinkedHashMap<>();
    final List<Model.PayOrder> payOrders = new ArrayList<>();
    final List<Model.Complaint> complaints = new ArrayList<>();

    Api(Model.Seed seed) {
        this.seed = seed;
        for (Model.User u : seed.users) {
            users.put(u.id, u);
        }
        for (Model.Txn t : seed.history) {
            t.occurTime = time(t.daysAgo);
            Model.User u = users.get(t.userId);
            BigDecimal sign = "1".equals(t.amtDir) ? BigDecimal.ONE : BigDecimal.ONE.negate();
            u.balance = money(new BigDecimal(u.balance).add(new BigDecimal(t.occurAmt).multiply(sign)));
            t.currBal = u.balance;
        }
        for (Model.Message m : seed.messages) {
            m.id = next("m");
            m.createTime = time(m.daysAgo);
        }
        for (Model.Article a : seed.articles) {
            a.createTime = time(a.daysAgo);
        }
        registerAccounts();
        registerHome();
        new Orders(this).register();
        new Reports(this).register();
    }

    void on(String base, String name, Endpoint e) {
        endpoints.put("/" + base + "/" + name, e);
    }

    JsonObject call(String path, JsonObject param, String token) {
        Endpoint e = endpoints.get(path);
        if (e == null) {
            return reply(404, "接口不存在", null);
        }
        try {
            return reply(200, "操作成功", e.handle(new Call(param, token)));
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), f.data);
        }
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject o = obj("code", code, "msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    // ---- helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    String abs(String path) {
        return path != null && path.startsWith("/") ? baseUrl + path : path;
    }

    /** Newest first by the given time (ties: the later added first). */
    static <T> List<T> newestFirst(List<T> items, Function<T, String> time) {
        List<T> l = new ArrayList<>(items);
        Collections.reverse(l);
        l.sort(Comparator.comparing(time).reversed());
        return l;
    }

    /** One page as the list beans read it: list, count (all rows), pageNo, pageSize. */
    static <T> JsonObject page(Call c, List<T> all, Function<T, JsonElement> row) {
        int pageNo = Math.max(1, c.num("pageNo", 1));
        int size = c.num("pageSize", 10) > 0 ? c.num("pageSize", 10) : 10;
        JsonArray list = new JsonArray();
        long from = (long) (pageNo - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(row.apply(all.get((int) i)));
        }
        return obj("list", list, "count", all.size(), "pageNo", String.valueOf(pageNo),
                "pageSize", String.valueOf(size));
    }

    /** The caller, from its token: 40002 for a token that a newer login replaced. */
    Model.User user(Call c) {
        String uid = tokenOwner.get(c.token);
        if (uid == null) {
            throw new Fail(40001, "请先登录");
        }
        if (!c.token.equals(tokens.get(uid))) {
            throw new Fail(40002, "您的账号已在其他设备登录");
        }
        if (!c.str("userId").isEmpty() && !c.str("userId").equals(uid)) {
            throw new Fail(40001, "请先登录");
        }
        return users.get(uid);
    }

    Model.Company company(String id) {
        for (Model.Company co : seed.companies) {
            if (co.companyId.equals(id)) {
                return co;
            }
        }
        throw new Fail(40004, "公司不存在");
    }

    Model.Company owned(Model.User u, String companyId) {
        Model.Company co = company(companyId);
        if (!co.ownerId.equals(u.id)) {
            throw new Fail(40003, "无权操作该公司");
        }
        return co;
    }

    /** My invitation to that company, or null. */
    Model.Invite invitation(Model.User u, String companyId) {
        for (Model.Invite i : seed.invites) {
            if (i.companyId.equals(companyId) && i.invitedMobile.equals(u.mobile)) {
                return i;
            }
        }
        return null;
    }

    /** A company I own or was invited to. */
    Model.Company readable(Model.User u, String companyId) {
        Model.Company co = company(companyId);
        if (!co.ownerId.equals(u.id) && invitation(u, companyId) == null) {
            throw new Fail(40003, "无权查看该公司");
        }
        return co;
    }

    Model.User byMobile(String mobile) {
        for (Model.User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    String industryName(String code) {
        List<Model.Code> all = new ArrayList<>(seed.industries);
        all.addAll(seed.hangye);
        for (Model.Code x : all) {
            if (x.code.equals(code)) {
                return x.name;
            }
        }
        return null;
    }

    void notice(Model.User u, String type, String title, String serviceId) {
        Model.Message m = new Model.Message();
        m.id = next("m");
        m.userId = u.id;
        m.type = type;
        m.title = title;
        m.serviceId = serviceId;
        m.createTime = time(0);
        seed.messages.add(m);
    }

    void txn(Model.User u, String desc, String dir, BigDecimal amount) {
        Model.Txn t = new Model.Txn();
        t.userId = u.id;
        t.occurTypeDesc = desc;
        t.amtDir = dir;
        t.occurAmt = money(amount);
        t.currBal = u.balance;
        t.occurTime = time(0);
        seed.history.add(t);
    }

    // ---- login, profile, companies, invitations, balance, messages ----

    private JsonObject profile(Model.User u) {
        return obj("id", u.id, "mobile", u.mobile, "name", u.name, "nickName", u.nickName, "mail", u.mail,
                "sex", u.sex, "headImgUrl", abs(u.headImgUrl));
    }

    private JsonObject companyJson(Model.Company co, Model.User me) {
        Model.Invite inv = co.ownerId.equals(me.id) ? null : invitation(me, co.companyId);
        return obj("companyId", co.companyId, "companyName", co.companyName,
                "isDefault", inv == null ? co.isDefault : "0",
                "industryId", co.industryId, "industryName", industryName(co.industryId),
                "locationProvince", co.locationProvince, "locationCity", co.locationCity,
                "locationCounty", co.locationCounty, "companyScope", co.companyScope,
                "bearPosition", inv == null ? co.bearPosition : inv.invitedPosition);
    }

    private List<Model.Company> companiesOf(Model.User u) {
        List<Model.Company> l = new ArrayList<>();
        for (Model.Company co : seed.companies) {
            if (co.ownerId.equals(u.id)) {
                l.add(co);
            }
        }
        return l;
    }

    private void setDefault(Model.User u, Model.Company co, String isDefault) {
        if ("1".equals(isDefault)) {
            for (Model.Company x : companiesOf(u)) {
                x.isDefault = "0";
            }
        }
        co.isDefault = "1".equals(isDefault) ? "1" : "0";
    }

    private void checkName(String name, Model.Company self) {
        if (name.isEmpty()) {
            throw new Fail(40005, "企业名称不能为空!");
        }
        for (Model.Company co : seed.companies) {
            if (co != self && co.companyName.equals(name)) {
                throw new Fail(40006, "名字已经被占用!");
            }
        }
    }

    private static String pick(Call c, String key, String current) {
        return c.has(key) ? c.str(key) : current;
    }

    private void checkSms(String mobile, String code) {
        if (!mobile.matches(MOBILE)) {
            throw new Fail(40010, "手机号格式不正确!");
        }
        String sent = sms.get(mobile);
        if (sent == null) {
            throw new Fail(40014, "请先获取短信验证码");
        }
        if (!sent.equals(code)) {
            throw new Fail(40015, "短信验证码错误");
        }
        sms.remove(mobile);
    }

    private void registerAccounts() {
        on("api", "loginpic", c -> {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
            }
            String verifyId = UUID.randomUUID().toString();
            captchas.put(verifyId, text.toString());
            return obj("verifyId", verifyId, "imgBase64Str",
                    "data:image/png;base64," + Base64.getEncoder().encodeToString(Media.captcha(text.toString())));
        });
        on("api", "loginsmscode", c -> {
            String mobile = c.str("mobile");
            if (!mobile.matches(MOBILE)) {
                throw new Fail(40010, "手机号格式不正确!");
            }
            String text = captchas.get(c.str("verifyId"));
            if (text == null) {
                throw new Fail(40011, "图形验证码已失效，请刷新");
            }
            if (!text.equalsIgnoreCase(c.str("imgCode"))) {
                throw new Fail(40012, "图形验证码错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(mobile, code);
            System.out.println("[stand-in] 短信验证码 " + mobile + ": " + code);
            return null;
        });
        on("api", "login", c -> {
            String mobile = c.str("mobile");
            String code = c.str("code");
            if (!code.isEmpty() && mobile.isEmpty()) {
                mobile = seed.wxBindings.get(code);
                if (mobile == null) {
                    throw new Fail(40013, "该微信尚未绑定手机号");
                }
            } else {
                checkSms(mobile, c.str("smsCode"));
                if (!code.isEmpty()) {
                    seed.wxBindings.put(code, mobile);
                }
            }
            Model.User u = byMobile(mobile);
            if (u == null) {
                u = new Model.User();
                u.id = next("u");
                u.mobile = mobile;
                users.put(u.id, u);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(u.id, token);
            tokenOwner.put(token, u.id);
            return obj("userInfo", obj("id", u.id, "mobile", u.mobile, "nickName", u.nickName, "name", u.name,
                    "headImgUrl", abs(u.headImgUrl)), "token", obj("token", token, "userId", u.id));
        });
        on("api", "wxbangding", c -> {
            if (c.str("code").isEmpty()) {
                throw new Fail(40013, "微信授权码为空");
            }
            return new JsonPrimitive(seed.wxBindings.containsKey(c.str("code")));
        });
        on("api", "meziliao", c -> profile(user(c)));
        on("api", "mebaocun", c -> {
            Model.User u = user(c);
            u.mail = pick(c, "mail", u.mail);
            u.name = pick(c, "name", u.name);
            u.sex = c.num("sex", u.sex);
            return profile(u);
        });

        on("api", "querycompanylist", c -> {
            Model.User u = user(c);
            return page(c, companiesOf(u), co -> companyJson(co, u));
        });
        on("api", "zhanyong", c -> {
            user(c);
            boolean taken = false;
            for (Model.Company co : seed.companies) {
                taken |= co.companyName.equals(c.str("companyName"));
            }
            return obj("flag", taken);
        });
        on("api", "addcompany", c -> {
            Model.User u = user(c);
            checkName(c.str("companyName"), null);
            Model.Company co = new Model.Company();
            co.companyId = next("c");
            co.ownerId = u.id;
            co.companyName = c.str("companyName");
            co.industryId = c.str("industryId");
            co.companyScope = c.str("companyScope");
            co.bearPosition = c.str("bearPosition");
            co.locationProvince = c.str("locationProvince");
            co.locationCity = c.str("locationCity");
            co.locationCounty = c.str("locationCounty");
            seed.companies.add(co);
            setDefault(u, co, c.str("isDefault"));
            return obj("companyId", co.companyId);
        });
        on("api", "morengsid", c -> {
            for (Model.Company co : companiesOf(user(c))) {
                if ("1".equals(co.isDefault)) {
                    return obj("companyId", co.companyId, "companyName", co.companyName);
                }
            }
            return obj("companyId", "", "companyName", "");
        });
        on("api", "companydetail", c -> {
            Model.User u = user(c);
            return companyJson(readable(u, c.str("companyId")), u);
        });
        on("api", "companyupdate", c -> {
            Model.User u = user(c);
            Model.Company co = owned(u, c.str("companyId"));
            String name = pick(c, "companyName", co.companyName);
            checkName(name, co);
            co.companyName = name;
            co.industryId = pick(c, "industryId", co.industryId);
            co.companyScope = pick(c, "companyScope", co.companyScope);
            co.bearPosition = pick(c, "bearPosition", co.bearPosition);
            co.locationProvince = pick(c, "locationProvince", co.locationProvince);
            co.locationCity = pick(c, "locationCity", co.locationCity);
            co.locationCounty = pick(c, "locationCounty", co.locationCounty);
            setDefault(u, co, pick(c, "isDefault", co.isDefault));
            return null;
        });

        on("api", "invite", c -> {
            Model.User u = user(c);
            Model.Company co = owned(u, c.str("companyId"));
            String mobile = c.str("mobile");
            if (!mobile.matches(MOBILE)) {
                throw new Fail(40010, "手机号格式不正确!");
            }
            if (mobile.equals(u.mobile)) {
                throw new Fail(40007, "不能邀请自己");
            }
            for (Model.Invite i : seed.invites) {
                if (i.companyId.equals(co.companyId) && i.invitedMobile.equals(mobile)) {
                    throw new Fail(40008, "该手机号已被邀请");
                }
            }
            Model.Invite inv = new Model.Invite();
            inv.id = next("i");
            inv.companyId = co.companyId;
            inv.invitedMobile = mobile;
            seed.invites.add(inv);
            return obj("id", inv.id);
        });
        on("api", "invitatelist", c -> {
            Model.Company co = owned(user(c), c.str("companyId"));
            List<Model.Invite> mine = new ArrayList<>();
            for (Model.Invite i : seed.invites) {
                if (i.companyId.equals(co.companyId)) {
                    mine.add(i);
                }
            }
            return page(c, mine, i -> {
                Model.User who = byMobile(i.invitedMobile);
                String name = i.invitedName != null || who == null ? i.invitedName : who.name;
                return obj("id", i.id, "invitedMobile", i.invitedMobile, "invitedName", name,
                        "invitedPosition", i.invitedPosition, "invitedImg", who == null ? null : abs(who.headImgUrl));
            });
        });
        on("api", "invitatecompany", c -> {
            Model.User u = user(c);
            List<Model.Company> l = new ArrayList<>();
            for (Model.Invite i : seed.invites) {
                if (i.invitedMobile.equals(u.mobile)) {
                    l.add(company(i.companyId));
                }
            }
            return page(c, l, co -> companyJson(co, u));
        });
        on("api", "invitedupdate", c -> {
            Model.User u = user(c);
            for (Model.Invite i : seed.invites) {
                if (i.id.equals(c.str("invitedId"))) {
                    owned(u, i.companyId);
                    i.invitedName = pick(c, "name", i.invitedName);
                    i.invitedPosition = pick(c, "bearPosition", i.invitedPosition);
                    return null;
                }
            }
            throw new Fail(40004, "邀请不存在");
        });

        on("api", "account", c -> obj("balance", user(c).balance));
        on("api", "accountdetail", c -> {
            Model.User u = user(c);
            List<Model.Txn> mine = new ArrayList<>();
            for (Model.Txn t : seed.history) {
                if (t.userId.equals(u.id)) {
                    mine.add(t);
                }
            }
            return page(c, newestFirst(mine, t -> t.occurTime), t -> obj("occurTypeDesc", t.occurTypeDesc,
                    "amtDir", t.amtDir, "occurAmt", t.occurAmt, "currBal", t.currBal, "occurTime", t.occurTime));
        });

        on("api", "messageserviceorsystem", c -> {
            Model.User u = user(c);
            List<Model.Message> mine = new ArrayList<>();
            for (Model.Message m : seed.messages) {
                if (m.userId.equals(u.id) && m.type.equals(c.str("type"))) {
                    mine.add(m);
                }
            }
            return page(c, newestFirst(mine, m -> m.createTime), m -> obj("id", m.id, "type", m.type,
                    "title", m.title, "content", m.content, "createTime", m.createTime, "read", m.read,
                    "serviceId", m.serviceId));
        });
        on("api", "readsingermessage", c -> {
            Model.User u = user(c);
            int n = 0;
            for (String id : c.str("messageIds").split(",")) {
                for (Model.Message m : seed.messages) {
                    if (m.id.equals(id.trim()) && m.userId.equals(u.id)) {
                        m.read = 1;
                        n++;
                    }
                }
            }
            if (n == 0) {
                throw new Fail(40004, "消息不存在");
            }
            return null;
        });
        on("api", "readallmessage", c -> {
            Model.User u = user(c);
            for (Model.Message m : seed.messages) {
                if (m.userId.equals(u.id) && (c.str("type").isEmpty() || m.type.equals(c.str("type")))) {
                    m.read = 1;
                }
            }
            return null;
        });
        on("api", "hasnewmessage", c -> {
            for (Model.Message m : seed.messages) {
                if (m.userId.equals(c.str("userId")) && m.read == 0) {
                    return new JsonPrimitive("YES");
                }
            }
            return new JsonPrimitive("NO");
        });
    }

    // ---- home, news, dictionaries, version ----

    private JsonObject articleJson(Model.Article a) {
        return obj("id", a.id, "title", a.title, "label", a.label, "contentShort", a.contentShort,
                "seeCount", a.seeCount, "createTime", a.createTime, "imgUrl", abs("/img/news_" + a.id + ".png"));
    }

    private Model.Article article(String id) {
        for (Model.Article a : seed.articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new Fail(40004, "资讯不存在");
    }

    private void registerHome() {
        on("api", "lunbopic", c -> {
            JsonArray l = new JsonArray();
            String type = c.str("type").isEmpty() ? "1" : c.str("type");
            for (Model.Banner b : seed.banners) {
                if (b.type.equals(type)) {
                    l.add(obj("id", b.id, "imgUrl", abs(b.imgUrl), "jumpUrl", b.jumpUrl));
                }
            }
            return l;
        });
        on("api", "index", c -> {
            JsonArray groups = new JsonArray();
            for (Model.Group g : seed.index) {
                JsonArray items = new JsonArray();
                for (Model.Item i : g.items) {
                    items.add(obj("title", i.title, "imgSrc", abs(i.imgSrc)));
                }
                groups.add(obj("name", g.name, "items", items));
            }
            return groups;
        });
        on("api", "zixun", c -> page(c, newestFirst(seed.articles, a -> a.createTime), this::articleJson));
        on("api", "zixunxiangqiang", c -> {
            JsonArray one = new JsonArray();
            one.add(articleJson(article(c.str("id"))));
            return obj("list", one, "count", 1, "pageNo", "1", "pageSize", "1");
        });
        on("api", "zixundijiliang", c -> {
            Model.Article a = article(c.str("id"));
            a.seeCount++;
            return obj("id", a.id, "seeCount", a.seeCount);
        });
        on("dict", "hangyemessage", c -> GSON.toJsonTree(seed.hangye));
        on("dict", "jobquery", c -> GSON.toJsonTree(seed.industries));
        on("dict", "tousuyy", c -> GSON.toJsonTree(seed.complaintReasons));
        on("dict", "tuikuanreson", c -> GSON.toJsonTree(seed.refundReasons));
        on("api", "banbenupdate", c -> {
            Model.Version v = seed.version;
            boolean older = c.num("clientVersion", 0) < Integer.parseInt(v.latestVersion);
            return obj("latestVersion", v.latestVersion, "isForceUpdate", older ? v.isForceUpdate : "0",
                    "versionDesc", v.versionDesc, "url", baseUrl + "/files/caishui.apk");
        });
    }
}
