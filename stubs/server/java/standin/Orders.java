/*
 * Registers the handlers that the Api dispatches for service orders: submitting, listing, showing,
 * cancelling and deleting them, paying from the balance or through an Alipay or WeChat pay order,
 * topping up the account, uploading images and filing complaints. The constructor prices every
 * seeded order, replays a balance payment for those not seeded as 01 or 07, and then puts back the
 * seeded status. The priced method fills the amounts from the seed's price table, paid moves the
 * amount due into the amount paid and sets status 04, and status sets the display text. Orders
 * live in the shared api.seed.orders list, and register must run before any of these handlers are
 * attached.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.Api.Call;
import standin.Api.Fail;

/**
 * Service orders and payments of the stand-in for the app's API server. An order's amounts come
 * from the seed's price table for its serviceType; status "01" 待支付, "04" 服务中, "07" 已取消.
 * Alipay / WeChat payment orders are created unpaid: billing is not rebuilt, nothing marks them paid.
 */
final class Orders {
    private final Api api;

    Orders(Api api) {
        this.api = api;
        for (Model.Order o : api.seed.orders) {
            String seeded = o.serviceStatus;
            o.createTime = Api.time(o.daysAgo);
            priced(o);
            if (!"01".equals(seeded) && !"07".equals(seeded)) {
                paid(o, "余额支付", Api.time(o.daysAgo));
            }
            status(o, seeded);
            if ("07".equals(seeded)) {
                o.cancelTime = Api.time(o.daysAgo - 1);
            }
        }
    }

    private static BigDecimal dec(String s) {
        return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private Model.Price price(String serviceType) {
        Model.Price p = api.seed.prices.get(serviceType);
        if (p == null) {
            throw new Fail(40030, "服务类型不正确");
        }
        return p;
    }

    /** Fills the amounts and dates from the price table. */
    private void priced(Model.Order o) {
        Model.Price p = price(o.serviceType);
        o.serviceTypeStr = p.name;
        o.payTaxProperty = p.payTaxProperty;
        o.tip = p.tip == null ? "" : p.tip;
        o.telephone = api.seed.hotline;
        o.zcServicePrice = Api.money(dec(p.zcServicePrice));
        o.zcWorkPrice = Api.money(dec(p.zcWorkPrice));
        o.zcZixunPrice = Api.money(dec(p.zcZixunPrice));
        BigDecimal zc = dec(p.zcServicePrice).add(dec(p.zcWorkPrice)).add(dec(p.zcZixunPrice));
        o.zcTotalPpay = Api.money(zc);
        o.dzServicePrice = Api.money(dec(p.dzServicePrice));
        o.dzWorkPrice = Api.money(dec(p.dzWorkPrice));
        o.dzZixunPrice = Api.money(dec(p.dzZixunPrice));
        BigDecimal dz = dec(p.dzServicePrice).add(dec(p.dzWorkPrice)).add(dec(p.dzZixunPrice));
        o.dzTotalPpay = Api.money(dz);
        o.monthPay = Api.money(dec(p.monthPay));
        BigDecimal period = dec(p.monthPay).multiply(BigDecimal.valueOf(p.accountMonths));
        o.accountPeriodMoney = Api.money(period);
        o.totalPay = Api.money(zc.add(dz).add(period));
        o.yzfMoney = Api.money(BigDecimal.ZERO);
        o.dzfMoney = o.totalPay;
        o.startDate = o.createTime.substring(0, 10);
        o.accountPeriod = p.accountMonths > 0 ? p.accountMonths + "个月" : "";
        o.timePeriod = "";
        if (p.accountMonths > 0) {
            SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
            Calendar cal = Calendar.getInstance();
            cal.set(Integer.parseInt(o.startDate.substring(0, 4)), Integer.parseInt(o.startDate.substring(5, 7)) - 1, 1);
            String from = ym.format(cal.getTime());
            cal.add(Calendar.MONTH, p.accountMonths - 1);
            o.timePeriod = from + "至" + ym.format(cal.getTime());
        }
        o.zcCompanyStatus = "1".equals(o.serviceType) ? "待核名" : null;
    }

    private static void status(Model.Order o, String status) {
        o.serviceStatus = status;
        o.status = status;
        switch (status) {
            case "01": o.serviceStatusStr = "待支付"; break;
            case "04": o.serviceStatusStr = "服务中"; break;
            case "07": o.serviceStatusStr = "已取消"; break;
            case "20": o.serviceStatusStr = "已完成"; break;
            case "50": o.serviceStatusStr = "退款中"; break;
            default: o.serviceStatusStr = "已退款";
        }
    }

    private void paid(Model.Order o, String how, String when) {
        o.payDate.add(new Model.PayDate(how + " ￥" + o.dzfMoney, when));
        o.yzfMoney = o.totalPay;
        o.dzfMoney = Api.money(BigDecimal.ZERO);
        o.bearName = price(o.serviceType).bearName;
        status(o, "04");
    }

    private JsonObject json(Model.Order o) {
        JsonObject j = Api.GSON.toJsonTree(o).getAsJsonObject();
        j.remove("userId");
        j.remove("daysAgo");
        return j;
    }

    private Model.Order mine(Model.User u, String id) {
        for (Model.Order o : api.seed.orders) {
            if (o.id.equals(id)) {
                if (!o.userId.equals(u.id)) {
                    throw new Fail(40003, "无权查看该订单");
                }
                return o;
            }
        }
        throw new Fail(40004, "订单不存在");
    }

    private Model.Order unpaid(Call c, String key) {
        Model.Order o = mine(api.user(c), c.str(key));
        if (!"01".equals(o.serviceStatus)) {
            throw new Fail(40033, "订单当前状态无需支付");
        }
        return o;
    }

    private JsonElement submit(Call c, boolean existing) {
        Model.User u = api.user(c);
        Model.Order o = new Model.Order();
        o.id = api.next("S10");
        o.userId = u.id;
        o.serviceType = c.str("serviceType");
        o.contactMobile = c.str("contactMobile");
        o.contactName = c.str("contactName");
        o.industryId = c.str("industryId");
        o.remark = c.str("remark");
        o.locationProvince = c.str("locationProvince");
        o.locationCity = c.str("locationCity");
        o.locationCounty = c.str("locationCounty");
        if (!o.contactMobile.matches(Api.MOBILE)) {
            throw new Fail(40010, "手机号格式不正确!");
        }
        if (existing) {
            o.companyId = c.str("companyId");
            o.companyName = o.companyId.isEmpty() ? c.str("companyName")
                    : api.readable(u, o.companyId).companyName;
            if (o.companyName.isEmpty()) {
                throw new Fail(40005, "企业名称不能为空!");
            }
        }
        o.createTime = Api.time(0);
        priced(o);
        status(o, "01");
        api.seed.orders.add(o);
        api.notice(u, "2", "您的「" + o.serviceTypeStr + "」申请已提交，请尽快完成支付", o.id);
        return Api.obj("id", o.id);
    }

    private Model.PayOrder payOrder(Model.User u, String channel, String purpose, Model.Order o, BigDecimal amount) {
        if (amount.signum() <= 0) {
            throw new Fail(40020, "金额不正确");
        }
        Model.PayOrder po = new Model.PayOrder();
        po.outTradeNo = "P" + System.currentTimeMillis() + api.next("");
        po.userId = u.id;
        po.channel = channel;
        po.purpose = purpose;
        po.serviceId = o == null ? null : o.id;
        po.amount = Api.money(amount);
        po.createTime = Api.time(0);
        api.payOrders.add(po);
        return po;
    }

    private static String digest(String algorithm, String s) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm)
                    .digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Alipay app order string (signed here with a digest, not a merchant key). */
    private JsonElement alipay(Model.PayOrder po) {
        String biz = Api.obj("out_trade_no", po.outTradeNo, "total_amount", po.amount, "subject", po.purpose,
                "product_code", "QUICK_MSECURITY_PAY").toString();
        String s = "app_id=" + api.seed.pay.alipayAppId + "&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&notify_url=" + enc(api.baseUrl + "/notify/alipay")
                + "&sign_type=RSA2&timestamp=" + enc(po.createTime) + "&version=1.0";
        return new JsonPrimitive(s + "&sign=" + enc(digest("SHA-256", s)));
    }

    /** The WeChat pay fields the app's WxPayTask puts into a PayReq. */
    private JsonElement weixin(Model.PayOrder po) {
        Map<String, String> f = new TreeMap<>();
        f.put("appid", api.seed.pay.wxAppId);
        f.put("partnerid", api.seed.pay.wxPartnerId);
        // WeChat Pay issues the prepayid from its unified order call; here it is built from the
        // trade number, and WeChat is never called.
        f.put("prepayid", "wx" + po.outTradeNo);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", Long.toHexString(api.random.nextLong()));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs the sorted key=value pairs joined by & with &key= and the merchant API
        // key appended, and sends the MD5 as uppercase hex. Here the string keeps a trailing & and
        // has no key, and the digest is Base64-encoded.
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return Api.obj("appId", f.get("appid"), "partnerId", f.get("partnerid"), "prepayId", f.get("prepayid"),
                "packageValue", f.get("package"), "nonceStr", f.get("noncestr"), "timeStamp", f.get("timestamp"),
                "sign", digest("MD5", s.toString()));
    }

    void register() {
        api.on("biz", "submit", c -> submit(c, false));
        api.on("biz", "othersubmit", c -> submit(c, true));
        api.on("biz", "servivelist", c -> {
            Model.User u = api.user(c);
            List<Model.Order> mine = new ArrayList<>();
            for (Model.Order o : api.seed.orders) {
                if (o.userId.equals(u.id)) {
                    mine.add(o);
                }
            }
            return Api.page(c, Api.newestFirst(mine, o -> o.createTime), this::json);
        });
        api.on("biz", "fuwudetail", c -> json(mine(api.user(c), c.str("serviceId"))));
        api.on("biz", "servicedetail", c -> {
            Model.Order o = mine(api.user(c), c.str("serviceDetailId"));
            return Api.obj("serviceId", o.id, "serviceTypeStr", o.serviceTypeStr, "serviceDate", o.createTime,
                    "shouldPayAmt", dec(o.dzfMoney));
        });
        api.on("biz", "cancelorder", c -> {
            Model.User u = api.user(c);
            Model.Order o = mine(u, c.str("serviceId"));
            if (!"01".equals(o.serviceStatus)) {
                throw new Fail(40031, "当前订单状态不能取消");
            }
            status(o, "07");
            o.cancelTime = Api.time(0);
            api.notice(u, "2", "您的订单" + o.id + "已取消", o.id);
            return null;
        });
        api.on("biz", "deleteorder", c -> {
            Model.Order o = mine(api.user(c), c.str("serviceId"));
            if (!"07".equals(o.serviceStatus)) {
                throw new Fail(40032, "只能删除已取消的订单");
            }
            api.seed.orders.remove(o);
            return null;
        });
        api.on("biz", "zhanghuyue", c -> {
            Model.Order o = unpaid(c, "serviceId");
            Model.User u = api.users.get(o.userId);
            BigDecimal due = dec(o.dzfMoney);
            if (dec(u.balance).compareTo(due) < 0) {
                throw new Fail(40034, "余额不足");
            }
            u.balance = Api.money(dec(u.balance).subtract(due));
            api.txn(u, "服务支付", "2", due);
            paid(o, "余额支付", Api.time(0));
            api.notice(u, "2", "您的订单" + o.id + "已支付成功，服务进行中", o.id);
            return Api.obj("balance", u.balance);
        });
        api.on("biz", "serverzhifubao", c -> {
            Model.Order o = unpaid(c, "serviceId");
            return alipay(payOrder(api.users.get(o.userId), "alipay", "服务支付", o, dec(o.dzfMoney)));
        });
        api.on("biz", "serverweixin", c -> {
            Model.Order o = unpaid(c, "serviceId");
            return weixin(payOrder(api.users.get(o.userId), "wechat", "服务支付", o, dec(o.dzfMoney)));
        });
        api.on("api", "zhifubao", c -> alipay(payOrder(api.user(c), "alipay", "账户充值", null, amount(c))));
        api.on("api", "weixin", c -> weixin(payOrder(api.user(c), "wechat", "账户充值", null, amount(c))));

        api.on("file", "shangchuanmanypic", c -> {
            api.user(c);
            JsonArray ids = new JsonArray();
            for (String part : c.str("imgBase64Str").split(",")) {
                if (!part.trim().isEmpty() && !part.startsWith("data:")) {
                    String id = api.next("a");
                    api.attachments.put(id, Base64.getMimeDecoder().decode(part.trim()));
                    ids.add(id);
                }
            }
            if (ids.size() == 0) {
                throw new Fail(40021, "请选择图片");
            }
            return Api.obj("attachIds", ids);
        });
        api.on("biz", "toususj", c -> {
            Model.User u = api.user(c);
            Model.Order o = mine(u, c.str("serviceId"));
            Model.Complaint k = new Model.Complaint();
            for (Model.Code r : api.seed.complaintReasons) {
                if (r.code.equals(c.str("reasonId"))) {
                    k.reasonName = r.name;
                }
            }
            if (k.reasonName == null) {
                throw new Fail(40035, "请先选择投诉原因!");
            }
            if (c.str("reasonDescription").isEmpty()) {
                throw new Fail(40036, "投诉说明不能为空!");
            }
            k.imgIds = new ArrayList<>();
            for (String id : c.str("imgIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    if (!api.attachments.containsKey(id.trim())) {
                        throw new Fail(40004, "图片不存在");
                    }
                    k.imgIds.add(id.trim());
                }
            }
            k.id = api.next("t");
            k.userId = u.id;
            k.serviceId = o.id;
            k.reasonId = c.str("reasonId");
            k.reasonDescription = c.str("reasonDescription");
            k.createTime = Api.time(0);
            api.complaints.add(k);
            return Api.obj("id", k.id);
        });
    }

    private static BigDecimal amount(Call c) {
        try {
            return new BigDecimal(c.str("amt"));
        } catch (NumberFormatException e) {
            throw new Fail(40020, "金额不正确");
        }
    }
}
