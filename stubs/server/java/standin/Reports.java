package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.IntToDoubleFunction;

import standin.Api.Call;
import standin.Api.Fail;

/**
 * Month reports of the stand-in for the app's API server, computed for any month from a company's
 * base figures in the seed (the demo company is customerId ""). The bookkeeping behind them is not
 * rebuilt: a company without figures gets empty reports. The reports agree with each other: the
 * balance sheet balances, and the month's cash flow is the change of cash.
 */
final class Reports {
    private final Api api;

    Reports(Api api) {
        this.api = api;
    }

    /** One company's figures for month m (1..12; 0 = the year's beginning). */
    private static final class Calc {
        final Model.Figures f;

        Calc(Model.Figures f) {
            this.f = f;
        }

        double factor(int m) {
            return m == 0 ? 0 : 0.85 + 0.05 * ((m * 5) % 7);
        }

        double income(int m) {
            return f.income * factor(m);
        }

        double cost(int m) {
            return income(m) * f.costRate;
        }

        double taxes(int m) {
            return income(m) * f.taxRate;
        }

        double sales(int m) {
            return income(m) * f.salesRate;
        }

        double admin(int m) {
            return income(m) * f.adminRate;
        }

        double finance(int m) {
            return income(m) * f.financeRate;
        }

        double otherIn(int m) {
            return income(m) * f.otherIncomeRate;
        }

        double otherOut(int m) {
            return income(m) * f.otherExpenseRate;
        }

        double operating(int m) {
            return income(m) - cost(m) - taxes(m) - sales(m) - admin(m) - finance(m);
        }

        double beforeTax(int m) {
            return operating(m) + otherIn(m) - otherOut(m);
        }

        double incomeTax(int m) {
            return Math.max(0, beforeTax(m)) * f.incomeTaxRate;
        }

        double net(int m) {
            return beforeTax(m) - incomeTax(m);
        }

        double receivable(int m) {
            return m == 0 ? f.receivable : f.receivable * (0.9 + 0.04 * (m % 6));
        }

        double payable(int m) {
            return m == 0 ? f.payable : f.payable * (0.92 + 0.03 * ((m + 2) % 5));
        }

        double retainedAtBegin() {
            return f.cash + f.receivable + f.otherReceivable + f.inventory + f.fixedAssets
                    - f.payable - f.otherPayable - f.capital;
        }

        double retained(int m) {
            return retainedAtBegin() + year(this::net, m);
        }

        /** Cash closes the balance sheet. */
        double cash(int m) {
            return payable(m) + f.otherPayable + incomeTax(m) + f.capital + retained(m)
                    - receivable(m) - f.otherReceivable - f.inventory - f.fixedAssets;
        }

        double collected(int m) {
            return income(m) + receivable(m - 1) - receivable(m);
        }

        double purchased(int m) {
            return cost(m) + payable(m - 1) - payable(m);
        }

        double taxesPaid(int m) {
            return taxes(m) + incomeTax(m - 1);
        }

        double otherPaid(int m) {
            return sales(m) + admin(m) + finance(m) + otherOut(m);
        }

        double operatingCash(int m) {
            return collected(m) + otherIn(m) - purchased(m) - taxesPaid(m) - otherPaid(m);
        }

        static double year(IntToDoubleFunction fn, int m) {
            double s = 0;
            for (int i = 1; i <= m; i++) {
                s += fn.applyAsDouble(i);
            }
            return s;
        }
    }

    private static String amt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A report row: name, this month and the year so far (null = no data), and its rows. */
    private static JsonObject row(String nameKey, String name, Calc c, IntToDoubleFunction fn, int m, JsonArray children) {
        return Api.obj(nameKey, name, "monthAmt", c == null ? null : amt(fn.applyAsDouble(m)),
                "yearAmt", c == null ? null : amt(Calc.year(fn, m)), "childList", children);
    }

    private static JsonArray rows(JsonObject... rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** A balance-sheet line: terminalAmt at the month's end, yearBeginAmt at the year's. */
    private static JsonObject line(String name, IntToDoubleFunction fn, int m) {
        return Api.obj("assetLiabilitiesItem", name, "terminalAmt", amt(fn.applyAsDouble(m)),
                "yearBeginAmt", amt(fn.applyAsDouble(0)));
    }

    private static JsonObject group(String name, JsonObject... lines) {
        return Api.obj("assetLiabilitiesItem", name, "childList", rows(lines));
    }

    private static JsonElement monthly(Calc c, int m) {
        if (c == null) {
            return Api.obj("profitAmt", "0.00", "incomeAmt", "0.00", "expenditureAmt", "0.00");
        }
        double in = c.income(m) + c.otherIn(m);
        return Api.obj("profitAmt", amt(c.net(m)), "incomeAmt", amt(in), "expenditureAmt", amt(in - c.net(m)));
    }

    private static JsonElement balance(Calc c, int m, int type) {
        if (c == null) {
            return new JsonArray();
        }
        Model.Figures f = c.f;
        if (type == 2) {
            IntToDoubleFunction current = i -> c.payable(i) + f.otherPayable + c.incomeTax(i);
            IntToDoubleFunction equity = i -> f.capital + c.retained(i);
            return rows(group("流动负债", line("应付账款", c::payable, m), line("其他应付款", i -> f.otherPayable, m),
                            line("应交税费", c::incomeTax, m), line("流动负债合计", current, m)),
                    group("所有者权益", line("实收资本", i -> f.capital, m), line("未分配利润", c::retained, m),
                            line("所有者权益合计", equity, m)),
                    group("负债和所有者权益总计", line("负债和所有者权益总计",
                            i -> current.applyAsDouble(i) + equity.applyAsDouble(i), m)));
        }
        IntToDoubleFunction current = i -> c.cash(i) + c.receivable(i) + f.otherReceivable + f.inventory;
        return rows(group("流动资产", line("货币资金", c::cash, m), line("应收账款", c::receivable, m),
                        line("其他应收款", i -> f.otherReceivable, m), line("存货", i -> f.inventory, m),
                        line("流动资产合计", current, m)),
                group("非流动资产", line("固定资产", i -> f.fixedAssets, m), line("非流动资产合计", i -> f.fixedAssets, m)),
                group("资产总计", line("资产总计", i -> current.applyAsDouble(i) + f.fixedAssets, m)));
    }

    private static JsonElement profit(Calc c, int m) {
        if (c == null) {
            return new JsonArray();
        }
        String k = "profitItem";
        JsonArray none = new JsonArray();
        return rows(row(k, "营业利润", c, c::operating, m, rows(
                        row(k, "营业收入", c, c::income, m, none),
                        row(k, "减：营业成本", c, c::cost, m, none),
                        row(k, "减：税金及附加", c, c::taxes, m, none),
                        row(k, "减：销售费用", c, c::sales, m, none),
                        row(k, "减：管理费用", c, c::admin, m, rows(
                                row(k, "工资", c, i -> c.admin(i) * 0.6, m, none),
                                row(k, "房租", c, i -> c.admin(i) * 0.3, m, none),
                                row(k, "办公费", c, i -> c.admin(i) * 0.1, m, none))),
                        row(k, "减：财务费用", c, c::finance, m, none))),
                row(k, "利润总额", c, c::beforeTax, m, rows(
                        row(k, "营业利润", c, c::operating, m, none),
                        row(k, "加：营业外收入", c, c::otherIn, m, none),
                        row(k, "减：营业外支出", c, c::otherOut, m, none))),
                row(k, "净利润", c, c::net, m, rows(
                        row(k, "利润总额", c, c::beforeTax, m, none),
                        row(k, "减：所得税费用", c, c::incomeTax, m, none))));
    }

    private static JsonElement cashFlow(Calc c, int m) {
        if (c == null) {
            return new JsonArray();
        }
        String k = "cashFlowItem";
        JsonArray none = new JsonArray();
        return rows(row(k, "经营活动产生的现金流量净额", c, c::operatingCash, m, rows(
                        row(k, "销售商品、提供劳务收到的现金", c, c::collected, m, none),
                        row(k, "加：收到其他与经营活动有关的现金", c, c::otherIn, m, none),
                        row(k, "减：购买商品、接受劳务支付的现金", c, c::purchased, m, none),
                        row(k, "减：支付的各项税费", c, c::taxesPaid, m, none),
                        row(k, "减：支付其他与经营活动有关的现金", c, c::otherPaid, m, none))),
                row(k, "投资活动产生的现金流量净额", null, null, m, none),
                row(k, "筹资活动产生的现金流量净额", null, null, m, none),
                row(k, "现金及现金等价物净增加额", c, c::operatingCash, m, none));
    }

    private static JsonElement cash(Calc c, int m) {
        if (c == null) {
            return Api.obj("floatingAmt", "0.00", "yearBeginAmt", "0.00", "terminalAmt", "0.00");
        }
        return Api.obj("floatingAmt", amt(c.cash(m) - c.cash(0)), "yearBeginAmt", amt(c.cash(0)),
                "terminalAmt", amt(c.cash(m)));
    }

    /** type "1" payables, "2" receivables. */
    private static JsonElement accounts(Calc c, int m, String type) {
        double begin = 0, end = 0, otherBegin = 0, otherEnd = 0;
        if (c != null) {
            boolean pay = !"2".equals(type);
            begin = pay ? c.payable(0) : c.receivable(0);
            end = pay ? c.payable(m) : c.receivable(m);
            otherBegin = pay ? c.f.otherPayable : c.f.otherReceivable;
            otherEnd = otherBegin;
        }
        return Api.obj("totalYearBeginAmt", amt(begin + otherBegin), "totalTerminalAmt", amt(end + otherEnd),
                "yearBeginAmt", amt(begin), "terminalAmt", amt(end),
                "otherYearBeginAmt", amt(otherBegin), "otherTerminalAmt", amt(otherEnd));
    }

    /** The demo company is public; another company's reports need its owner or an invited user. */
    private JsonElement report(Call c, BiFunction<Calc, Integer, JsonElement> build) {
        String date = c.str("billDate");
        int m = date.matches("\\d{4}-\\d{1,2}") ? Integer.parseInt(date.substring(5)) : 0;
        if (m < 1 || m > 12) {
            throw new Fail(40009, "账期格式不正确", build.apply(null, 1));
        }
        String customerId = c.str("customerId");
        try {
            if (!customerId.isEmpty()) {
                api.readable(api.user(c), customerId);
            }
        } catch (Fail f) {
            throw new Fail(f.code, f.getMessage(), build.apply(null, m));
        }
        Model.Figures f = api.seed.figures.get(customerId);
        return build.apply(f == null ? null : new Calc(f), m);
    }

    void register() {
        api.on("biz", "monthlirun", c -> report(c, Reports::monthly));
        api.on("biz", "zicanfuzaibiao", c -> report(c, (calc, m) -> balance(calc, m, c.num("type", 1))));
        api.on("biz", "lirunbiao", c -> report(c, Reports::profit));
        api.on("biz", "cashxianjinliu", c -> report(c, Reports::cashFlow));
        api.on("biz", "cashliu", c -> report(c, Reports::cash));
        api.on("biz", "yingfuzhangkuan", c -> report(c, (calc, m) -> accounts(calc, m, c.str("type"))));
    }
}
