package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state (part of the stand-in for the app's API server): plain records,
 * filled from seed.json by Gson and then changed by the calls. Field names are the JSON names
 * the app's beans read; userId/ownerId/daysAgo are internal.
 */
final class Model {
    private Model() {
    }

    static final class Seed {
        String hotline;
        Pay pay;
        Version version;
        List<User> users;
        Map<String, String> wxBindings;
        List<Company> companies;
        List<Invite> invites;
        List<Txn> history;
        List<Order> orders;
        List<Message> messages;
        Map<String, Price> prices;
        List<Banner> banners;
        List<Group> index;
        List<Article> articles;
        List<Code> industries;
        List<Code> hangye;
        List<Code> complaintReasons;
        List<Code> refundReasons;
        Map<String, Figures> figures;
    }

    /** Merchant ids put into the (unsigned) payment orders. */
    static final class Pay {
        String alipayAppId, wxAppId, wxPartnerId;
    }

    static final class Version {
        String latestVersion;
        String isForceUpdate;
        String versionDesc;
        int apkSize;
    }

    static final class User {
        String id, mobile, name, nickName, mail, headImgUrl;
        int sex;
        String balance = "0.00";
    }

    static final class Company {
        String companyId, ownerId, companyName, industryId, companyScope, bearPosition, isDefault;
        String locationProvince, locationCity, locationCounty;
    }

    static final class Invite {
        String id, companyId, invitedMobile, invitedName, invitedPosition;
    }

    /** One line of a user's balance history. */
    static final class Txn {
        String userId, occurTypeDesc, amtDir, occurAmt, currBal, occurTime;
        int daysAgo;
    }

    static final class Message {
        String id, userId, type, title, content, createTime, serviceId;
        int read;
        int daysAgo;
    }

    /** A service order; amounts come from the price table of its serviceType. */
    static final class Order {
        String id, userId, serviceType, serviceTypeStr, serviceStatus, serviceStatusStr, status;
        String companyId, companyName, contactName, contactMobile, industryId, remark;
        String locationProvince, locationCity, locationCounty;
        String zcServicePrice, zcWorkPrice, zcZixunPrice, zcTotalPpay;
        String dzServicePrice, dzWorkPrice, dzZixunPrice, dzTotalPpay;
        String monthPay, accountPeriod, accountPeriodMoney, totalPay, yzfMoney, dzfMoney;
        String startDate, timePeriod, tip, payTaxProperty, createTime, cancelTime;
        String bearName, zcCompanyStatus, telephone;
        List<PayDate> payDate = new ArrayList<>();
        int daysAgo;
    }

    static final class PayDate {
        String payDsc, payDate;

        PayDate(String payDsc, String payDate) {
            this.payDsc = payDsc;
            this.payDate = payDate;
        }
    }

    static final class Price {
        String name, payTaxProperty, tip, bearName;
        String zcServicePrice, zcWorkPrice, zcZixunPrice;
        String dzServicePrice, dzWorkPrice, dzZixunPrice, monthPay;
        int accountMonths;
    }

    /** An Alipay / WeChat payment order; nothing here ever marks it paid. */
    static final class PayOrder {
        String outTradeNo, userId, channel, purpose, serviceId, amount, createTime;
        String status = "unpaid";
    }

    static final class Complaint {
        String id, userId, serviceId, reasonId, reasonName, reasonDescription, createTime;
        List<String> imgIds;
    }

    static final class Banner {
        String id, type, imgUrl, jumpUrl;
    }

    static final class Group {
        String name;
        List<Item> items;
    }

    static final class Item {
        String title, imgSrc;
    }

    static final class Article {
        String id, title, label, contentShort, createTime;
        int seeCount;
        int daysAgo;
    }

    static final class Code {
        String code, name;
    }

    /** Per-company base figures the month reports are computed from. */
    static final class Figures {
        double income, costRate, taxRate, salesRate, adminRate, financeRate;
        double otherIncomeRate, otherExpenseRate, incomeTaxRate;
        double cash, receivable, otherReceivable, inventory, fixedAssets, payable, otherPayable, capital;
    }
}
