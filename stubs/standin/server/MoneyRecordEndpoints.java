/*
 * Part of the stand-in server (see FalconServer), registered by MoneyEndpoints: my records. Every
 * answer is derived from the shared investments (holdings), listings (the transfer market) and
 * sales (listings bought, rows {saleId, efOrderId, sellerCustId, buyerCustId, buyCount, amount,
 * actualAmt, fee, createTime}) tables: investment records by stage, a holding's repayment plan and
 * contracts, selling a holding on the transfer market, transfer records.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class MoneyRecordEndpoints {

    private final State state;

    private MoneyRecordEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        final MoneyRecordEndpoints m = new MoneyRecordEndpoints(server.state());
        server.route("appAccount/myInvest/appMyInvestList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.investList(r, false);
            }
        });
        server.route("appAccount/myInvest/appMyExpInvestList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.investList(r, true);
            }
        });
        server.route("appAccount/myInvest/appQueryPaycontrols", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.holdingDetail(r.param("efOrderId"));
            }
        });
        server.route("appTransfer/appQuerySaleTransfer", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.sellInfo(r.param("efOrderId"));
            }
        });
        server.route("appTransfer/appSaleTransfer", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.sell(r.param("custId"), r.param("efOrderId"), r.param("discountRate"));
            }
        });
        server.route("appFixation/appFixationPkgDetail", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.packageDetail(r.param("userId"), r.param("id"));
            }
        });
        server.route("appTransfer/appQueryPkgSaleTransfer", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.packageSellInfo(r.param("efOrderId"));
            }
        });
        server.route("appTransfer/appPkgSaleTransfer", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.sellPackage(r.param("custId"), r.param("efOrderId"));
            }
        });
        server.route("appAccount/myTransfer/appTransferingList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.transferring(r.param("userId"));
            }
        });
        server.route("appAccount/myTransfer/myBuyTransferList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.sales(r.param("userId"), "buyerCustId");
            }
        });
        server.route("appAccount/myTransfer/appSaledTransferList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.sales(r.param("userId"), "sellerCustId");
            }
        });
        server.route("appAccount/myTransfer/recordDetail", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.saleDetail(r.param("recordId"));
            }
        });
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double num(JsonObject row, String field) {
        String text = str(row, field);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The holding's stage: 0 investing (a new buy), 1 repaying, 2 repaid. */
    private static int stage(JsonObject investment) {
        return investment.has("payStatus") ? investment.get("payStatus").getAsInt() : 0;
    }

    private JsonObject product(JsonObject investment) {
        return state.find("products", "crmOrderId", str(investment, "crmOrderId"));
    }

    private JsonObject listingOf(String efOrderId) {
        for (JsonObject listing : state.table("listings")) {
            if (str(listing, "efOrderId").equals(efOrderId) && num(listing, "saleStatus") == 1) {
                return listing;
            }
        }
        return null;
    }

    private static JsonObject list(JsonArray rows, int page, int size, String listName, String totalName) {
        JsonArray pageRows = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && i < Math.max(page, 1) * size; i++) {
            pageRows.add(rows.get(i));
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty(totalName, rows.size());
        answer.add(listName, pageRows);
        return answer;
    }

    private JsonObject investList(Request r, boolean fixed) {
        String custId = r.param("userId");
        int stage = r.intParam("payStatus", 0);
        JsonArray rows = new JsonArray();
        for (JsonObject inv : state.table("investments")) {
            if (!str(inv, "custId").equals(custId) || "fixed".equals(str(inv, "type")) != fixed || stage(inv) != stage) {
                continue;
            }
            JsonObject product = product(inv);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(inv, "efOrderId"));
            row.addProperty("efOrdersId", str(inv, "efOrderId"));
            row.addProperty("cid", str(inv, "crmOrderId"));
            row.addProperty("prdName", str(inv, "prdName"));
            row.addProperty("prdNum", str(inv, "prdNumber"));
            row.addProperty("orderNumber", str(inv, "prdNumber"));
            row.addProperty("periods", str(inv, "periods"));
            row.addProperty("rate", num(inv, "rate"));
            row.addProperty("ef_fective_amt", num(inv, "amount"));
            row.addProperty("principal", num(inv, "amount"));
            row.addProperty("coupon_amount", 0);
            row.addProperty("create_time", str(inv, "createTime"));
            row.addProperty("createTime", str(inv, "createTime"));
            row.addProperty("productType", product == null ? 2 : (int) num(product, "productType"));
            row.addProperty("prdTypeName", str(product, "prdTypeName"));
            row.addProperty("tradeStatus", product == null ? 0 : (int) num(product, "tradeStatus"));
            row.addProperty("payStatus", String.valueOf(stage));
            row.addProperty("keepDay", listingOf(str(inv, "efOrderId")) != null ? "3" : "1");
            if (fixed) {
                row.addProperty("pkgType", (int) num(inv, "pkgType"));
                row.addProperty("pkgOrderId", str(inv, "planId"));
                row.addProperty("lockState", lockState(inv));
                row.addProperty("assignmentPeriod", String.valueOf(Math.max(0, lockDays(inv) - keepDays(inv))));
            }
            rows.add(row);
        }
        return list(rows, r.intParam("page", 1), r.intParam("rows", 10), "resultList", "totalrecord");
    }

    /** Interest each period (of the product type's unit, as its own plan's), the principal with the last one. */
    private JsonArray plan(JsonObject inv) {
        JsonArray plan = new JsonArray();
        int periods = (int) num(inv, "periods");
        double amount = num(inv, "amount");
        JsonObject product = product(inv);
        int unit = InvestEndpoints.periodUnit(product == null ? 0 : (int) num(product, "productType"));
        double interest = new BigDecimal(amount * num(inv, "rate") / 100 / InvestEndpoints.periodsPerRate(unit)).setScale(2, RoundingMode.HALF_UP).doubleValue();
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str(inv, "createTime")));
        } catch (java.text.ParseException e) {
            day.setTime(new Date());
        }
        for (int i = 1; i <= periods; i++) {
            day.add(unit, 1);
            JsonObject item = new JsonObject();
            item.addProperty("periods", i);
            item.addProperty("interest", interest);
            item.addProperty("princiapl", i == periods ? amount : 0);
            item.addProperty("corpusInterest", interest + (i == periods ? amount : 0));
            item.addProperty("rate", num(inv, "rate"));
            item.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            item.addProperty("payStatus", stage(inv) == 2 ? 1 : 0);
            plan.add(item);
        }
        return plan;
    }

    private JsonObject holdingDetail(String efOrderId) {
        JsonObject inv = state.find("investments", "efOrderId", efOrderId);
        if (inv == null) {
            inv = boughtHolding(efOrderId);
        }
        if (inv == null) {
            return State.answer(0, "投资记录不存在");
        }
        JsonArray plan = plan(inv);
        double interest = 0;
        for (JsonElement item : plan) {
            interest += item.getAsJsonObject().get("interest").getAsDouble();
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("principal", money(num(inv, "amount")));
        answer.addProperty("totalPrincipal", money(num(inv, "amount")));
        answer.addProperty("couponAmount", "0.00");
        answer.addProperty("totalInterest", money(interest));
        answer.addProperty("prePaymentPenalty", "0.00");
        answer.addProperty("totalmanagementAmt", "0.00");
        answer.addProperty("number", str(inv, "prdNumber"));
        answer.add("listMap", plan);
        JsonArray contracts = new JsonArray();
        for (String id : new String[]{"LA-" + efOrderId, "BC-" + str(inv, "crmOrderId")}) {
            JsonObject contract = new JsonObject();
            contract.addProperty("id", id);
            contracts.add(contract);
        }
        answer.add("contractListMap", contracts);
        return answer;
    }

    /** The holding a bought transfer (a sales row) gave its buyer, from the sale and its listing, or null. */
    private JsonObject boughtHolding(String efOrderId) {
        JsonObject sale = state.find("sales", "efOrderId", efOrderId);
        JsonObject listing = sale == null ? null : state.find("listings", "saleId", str(sale, "saleId"));
        if (listing == null) {
            return null;
        }
        JsonObject inv = new JsonObject();
        inv.addProperty("efOrderId", efOrderId);
        inv.addProperty("crmOrderId", str(listing, "crmOrderId"));
        inv.addProperty("prdNumber", str(listing, "prdNumber"));
        inv.addProperty("amount", num(sale, "amount"));
        inv.addProperty("rate", num(listing, "realyRate"));
        inv.addProperty("periods", (int) num(listing, "transferPeriod"));
        inv.addProperty("createTime", str(sale, "createTime"));
        inv.addProperty("payStatus", 1);
        return inv;
    }

    /** Why the holding can't be sold, or null. */
    private String sellRefusal(JsonObject inv) {
        if (inv == null) {
            return "投资记录不存在";
        }
        if (stage(inv) != 1) {
            return stage(inv) == 0 ? "项目尚未起息，暂不能转让" : "项目已回款，不能转让";
        }
        return listingOf(str(inv, "efOrderId")) != null ? "该项目已在转让中" : null;
    }

    private JsonObject sellInfo(String efOrderId) {
        JsonObject inv = state.find("investments", "efOrderId", efOrderId);
        String refusal = sellRefusal(inv);
        if (refusal != null) {
            return State.answer(0, refusal);
        }
        JsonObject product = product(inv);
        double amount = num(inv, "amount");
        JsonObject info = new JsonObject();
        info.addProperty("prdName", str(inv, "prdName"));
        info.addProperty("prdNum", str(inv, "prdNumber"));
        info.addProperty("prdTypeName", str(product, "prdTypeName"));
        info.addProperty("rate", str(inv, "rate"));
        info.addProperty("transferPeriod", String.valueOf(remainingPeriods(inv)));
        info.addProperty("oldPeriod", str(inv, "periods"));
        info.addProperty("buyCount", String.valueOf((int) (amount / 100)));
        info.addProperty("singlePrice", "100.00");
        info.addProperty("transferAmt", money(amount));
        info.addProperty("discountAmt", money(amount));
        info.addProperty("money", amount);
        info.addProperty("createTime", str(inv, "createTime"));
        JsonObject fee = new JsonObject();
        fee.addProperty("discountDown", 90);
        fee.addProperty("discountStep", 0.1);
        fee.addProperty("percent", "0");
        JsonObject answer = State.answer(1, "");
        answer.addProperty("Info", "");
        answer.add("transferInfo", info);
        answer.add("feeInfo", fee);
        return answer;
    }

    private static int remainingPeriods(JsonObject inv) {
        return Math.max(1, (int) num(inv, "periods") - 2);
    }

    private JsonObject sell(String custId, String efOrderId, String discountText) {
        JsonObject inv = state.find("investments", "efOrderId", efOrderId);
        String refusal = sellRefusal(inv);
        if (refusal == null && !str(inv, "custId").equals(custId)) {
            refusal = "投资记录不存在";
        }
        if (refusal != null) {
            return State.answer(0, refusal);
        }
        BigDecimal rate;
        try {
            rate = new BigDecimal(discountText.trim());
        } catch (NumberFormatException e) {
            return State.answer(0, "请输入合理的打折率");
        }
        if (rate.compareTo(BigDecimal.valueOf(90)) < 0 || rate.compareTo(BigDecimal.valueOf(100)) > 0
                || rate.multiply(BigDecimal.TEN).stripTrailingZeros().scale() > 0) {
            return State.answer(0, "请输入合理的打折率");
        }
        JsonObject product = product(inv);
        double off = BigDecimal.valueOf(100).subtract(rate).doubleValue();
        addListing(inv, custId, off, str(product, "prdTypeName"), product == null ? 2 : (int) num(product, "productType"));
        return State.answer(1, "出售成功");
    }

    private static JsonObject transferRow(JsonObject listing) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(listing, "saleId"));
        row.addProperty("saleId", str(listing, "saleId"));
        row.addProperty("efOrderId", str(listing, "efOrderId"));
        row.addProperty("prdName", str(listing, "prdName"));
        row.addProperty("prdNumber", str(listing, "prdNumber"));
        row.addProperty("prdTypeName", str(listing, "prdTypeName"));
        row.addProperty("productType", (int) num(listing, "productType"));
        row.addProperty("rate", str(listing, "realyRate"));
        row.addProperty("periods", str(listing, "totalPeriod"));
        row.addProperty("remainPeriod", str(listing, "transferPeriod"));
        row.addProperty("tperiod", str(listing, "transferPeriod"));
        row.addProperty("period", str(listing, "totalPeriod"));
        row.addProperty("discountRate", num(listing, "discountRate"));
        row.addProperty("totalAmt", num(listing, "totalAmount"));
        row.addProperty("remainAmt", num(listing, "remainingAmount"));
        row.addProperty("createTime", str(listing, "createTime"));
        return row;
    }

    private JsonObject transferring(String custId) {
        JsonArray rows = new JsonArray();
        for (JsonObject listing : state.table("listings")) {
            if (str(listing, "custId").equals(custId) && num(listing, "saleStatus") == 1) {
                rows.add(transferRow(listing));
            }
        }
        return list(rows, 1, Integer.MAX_VALUE, "data", "total");
    }

    /** Sales the user bought (buyerCustId) or sold (sellerCustId). */
    private JsonObject sales(String custId, String side) {
        JsonArray rows = new JsonArray();
        for (JsonObject sale : state.table("sales")) {
            JsonObject listing = state.find("listings", "saleId", str(sale, "saleId"));
            if (!str(sale, side).equals(custId) || listing == null) {
                continue;
            }
            JsonObject row = transferRow(listing);
            row.addProperty("id", str(sale, "id"));
            row.addProperty("efOrderId", str(sale, side.equals("buyerCustId") ? "efOrderId" : "sellerEfOrderId"));
            row.addProperty("totalAmt", num(sale, "amount"));
            row.addProperty("actualAmt", num(sale, "actualAmt"));
            row.addProperty("fee", num(sale, "fee"));
            row.addProperty("createTime", str(sale, "createTime"));
            rows.add(row);
        }
        return list(rows, 1, Integer.MAX_VALUE, "data", "total");
    }

    private JsonObject saleDetail(String recordId) {
        JsonObject sale = state.find("sales", "id", recordId);
        JsonObject listing = sale == null ? null : state.find("listings", "saleId", str(sale, "saleId"));
        if (listing == null) {
            return State.answer(0, "转让记录不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("prdName", str(listing, "prdName"));
        info.addProperty("prdNum", str(listing, "prdNumber"));
        info.addProperty("prdTypeName", str(listing, "prdTypeName"));
        info.addProperty("rate", num(listing, "realyRate"));
        info.addProperty("realyRate", num(listing, "realyRate"));
        info.addProperty("discount", num(listing, "showPrice") / 100);
        info.addProperty("crmOrderNum", str(listing, "prdNumber"));
        info.addProperty("remainCount", (int) num(listing, "remainCount"));
        info.addProperty("transferAmt", num(sale, "amount"));
        info.addProperty("tradeAmt", num(sale, "amount"));
        info.addProperty("actualAmt", num(sale, "actualAmt"));
        info.addProperty("tradeDisAmt", num(sale, "actualAmt"));
        info.addProperty("transferCount", (int) num(sale, "buyCount"));
        info.addProperty("transferPeriod", (int) num(listing, "transferPeriod"));
        info.addProperty("crmPeriod", (int) num(listing, "totalPeriod"));
        info.addProperty("tradeTime", str(sale, "createTime"));
        info.addProperty("efOrderId", str(sale, "efOrderId"));
        info.addProperty("saleCustId", str(sale, "sellerCustId"));
        JsonObject answer = State.answer(1, "");
        answer.add("recordInfo", info);
        answer.add("repayment", new JsonArray());
        return answer;
    }

    /** Days the holding has been held. */
    private static int keepDays(JsonObject inv) {
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd").parse(str(inv, "createTime"));
            return (int) ((System.currentTimeMillis() - start.getTime()) / 86400000L);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The plan's lock-up, in days (lockUpPeriod months of 30 days). */
    private int lockDays(JsonObject inv) {
        return (int) num(state.find("fixedPlans", "id", str(inv, "planId")), "lockUpPeriod") * 30;
    }

    /** 1 locked (within the lock-up), 2 paid transfer (the 30 days after it), 3 free transfer. */
    private int lockState(JsonObject inv) {
        int days = keepDays(inv);
        return days < lockDays(inv) ? 1 : days < lockDays(inv) + 30 ? 2 : 3;
    }

    private JsonObject fixedHolding(String efOrderId) {
        JsonObject inv = state.find("investments", "efOrderId", efOrderId);
        return inv != null && "fixed".equals(str(inv, "type")) ? inv : null;
    }

    private JsonObject packageDetail(String custId, String efOrderId) {
        JsonObject inv = fixedHolding(efOrderId);
        if (inv == null || !str(inv, "custId").equals(custId)) {
            return State.answer(0, "投资记录不存在");
        }
        double interest = 0;
        for (JsonElement item : plan(inv)) {
            interest += item.getAsJsonObject().get("interest").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("principal", num(inv, "amount"));
        data.addProperty("total", num(inv, "amount") + interest);
        data.addProperty("serviceFee", 0);
        data.addProperty("rateCoupon", 0);
        data.addProperty("investDate", str(inv, "createTime").split(" ")[0]);
        data.addProperty("calcDate", str(inv, "createTime").split(" ")[0]);
        data.addProperty("payStatus", stage(inv));
        data.addProperty("cumulativeIncome", stage(inv) == 2 ? interest : 0);
        data.addProperty("lockState", lockState(inv));
        data.addProperty("overdueDayAmt", 0);
        data.addProperty("transferFlag", listingOf(efOrderId) != null ? 1 : 0);
        data.add("crmOrdersList", planLoans(inv));
        data.add("saleRecordList", new JsonArray());
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    /** The loans the holding's plan is made of (planLoans), the holding's principal shared evenly among them. */
    private JsonArray planLoans(JsonObject inv) {
        JsonArray loans = new JsonArray();
        for (JsonObject link : state.table("planLoans")) {
            if (str(link, "planId").equals(str(inv, "planId"))) {
                JsonObject product = state.find("products", "crmOrderId", str(link, "crmOrderId"));
                JsonObject borrower = state.find("borrowers", "custInfoId", str(product, "custInfoId"));
                JsonObject loan = new JsonObject();
                loan.addProperty("id", str(product, "crmOrderId"));
                loan.addProperty("orderNumber", str(product, "prdNumber"));
                loan.addProperty("prdName", str(product, "prdName"));
                loan.addProperty("custName", str(borrower, "custName"));
                loan.addProperty("custIc", str(borrower, "custIc"));
                loan.addProperty("num", loans.size() + 1);
                loans.add(loan);
            }
        }
        for (JsonElement loan : loans) {
            loan.getAsJsonObject().addProperty("principal", money(num(inv, "amount") / loans.size()));
        }
        return loans;
    }

    /** Why the package can't be sold, or null. */
    private String packageRefusal(JsonObject inv) {
        if (inv == null) {
            return "投资记录不存在";
        }
        if (lockState(inv) == 1) {
            return "该产品处于锁定期，暂不能出售，请锁定期后再操作";
        }
        return listingOf(str(inv, "efOrderId")) != null ? "该项目已在转让中" : null;
    }

    private JsonObject packageSellInfo(String efOrderId) {
        JsonObject inv = fixedHolding(efOrderId);
        String refusal = packageRefusal(inv);
        if (refusal != null) {
            return State.answer(0, refusal);
        }
        int keep = keepDays(inv);
        JsonObject info = new JsonObject();
        info.addProperty("prdName", str(inv, "prdName"));
        info.addProperty("ordersNumber", str(inv, "prdNumber"));
        info.addProperty("rate", str(inv, "rate"));
        info.addProperty("money", num(inv, "amount"));
        info.addProperty("lockState", String.valueOf(lockState(inv)));
        info.addProperty("keepDay", keep);
        info.addProperty("toFreeDay", Math.max(0, lockDays(inv) + 30 - keep));
        info.addProperty("transactionFeeRate", 0.5);
        info.addProperty("orderFlag", 1);
        JsonObject answer = State.answer(1, "");
        answer.addProperty("Info", "");
        answer.add("transferInfo", info);
        return answer;
    }

    private JsonObject sellPackage(String custId, String efOrderId) {
        JsonObject inv = fixedHolding(efOrderId);
        String refusal = packageRefusal(inv);
        if (refusal == null && !str(inv, "custId").equals(custId)) {
            refusal = "投资记录不存在";
        }
        if (refusal != null) {
            return State.answer(0, refusal);
        }
        addListing(inv, custId, 0, "智能投标", 5);
        return State.answer(1, "出售成功");
    }

    /** Puts the holding on the transfer market: a row of the shared listings table. */
    private void addListing(JsonObject inv, String custId, double off, String typeName, int productType) {
        JsonObject user = state.find("users", "id", custId);
        double amount = num(inv, "amount");
        JsonObject listing = new JsonObject();
        listing.addProperty("saleId", "money-S" + state.newId());
        listing.addProperty("efOrderId", str(inv, "efOrderId"));
        listing.addProperty("custId", custId);
        listing.addProperty("custInfoId", str(user, "custInfoId"));
        listing.addProperty("crmOrderId", str(inv, "crmOrderId"));
        listing.addProperty("prdName", str(inv, "prdName"));
        listing.addProperty("prdNumber", str(inv, "prdNumber"));
        listing.addProperty("prdTypeName", typeName);
        listing.addProperty("productType", productType);
        listing.addProperty("status", 0);
        listing.addProperty("saleStatus", 1);
        listing.addProperty("realyRate", num(inv, "rate"));
        listing.addProperty("discount", off);
        listing.addProperty("discountRate", off);
        listing.addProperty("transferAmt", amount);
        listing.addProperty("totalAmount", amount);
        listing.addProperty("singlePrice", 100.0 - off);
        listing.addProperty("showPrice", 100.0 - off);
        listing.addProperty("remainCount", (int) (amount / 100));
        listing.addProperty("remainingAmount", amount);
        listing.addProperty("transferPeriod", remainingPeriods(inv));
        listing.addProperty("totalPeriod", (int) num(inv, "periods"));
        listing.addProperty("createTime", now());
        state.table("listings").add(listing);
    }
}
