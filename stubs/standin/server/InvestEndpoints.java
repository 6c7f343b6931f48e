/*
 * Part of the stand-in server (see FalconServer): product, fixed-plan and transfer details, the
 * buys and the depository bank's pages that complete them. The buy answers hand the app an HTML
 * form that posts to the stand-in bank (standinBank/...), which moves the money in the shared
 * tables (accounts, products, listings, investments, sales) and redirects to its operationSuccess.jsp.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class InvestEndpoints {

    private final State state;

    private InvestEndpoints(State state) {
        this.state = state;
    }

    static void register(final FalconServer server) {
        server.state().load("seed-invest.json");
        final InvestEndpoints e = new InvestEndpoints(server.state());
        server.route("appInvest/appInvestDetail", r -> e.investDetail(r.param("crmOrderId")));
        server.route("appInvest/borrowerInfo", r -> e.borrowerInfo(r.param("custInfoId"), r.param("crmOrderId")));
        server.route("appInvest/appInvestRecords", r -> e.records("crmOrderId", r.param("crmOrderId"), "direct"));
        server.route("appInvest/appInvestPaycontrol", r -> e.payPlan(e.state.find("products", "crmOrderId", r.param("crmOrderId"))));
        server.route("appFixation/appFixationDetail", r -> e.fixedDetail(r.param("id")));
        server.route("appFixation/fixedInvestRecords", r -> e.records("crmOrderId", r.param("crmOrderId"), "fixed"));
        server.route("appFixation/appFixedInvestPaycontrol", r -> {
            JsonObject plan = e.state.find("fixedPlans", "id", r.param("crmOrderId"));
            JsonObject terms = new JsonObject();
            terms.addProperty("periods", r.intParam("periods", 0));
            terms.addProperty("contractMoney", r.doubleParam("contractMoney", 0));
            terms.addProperty("realyRate", r.doubleParam("rate", 0));
            terms.addProperty("payment", r.intParam("payment", 1));
            // Before the plan is founded the app sends no loan time: the plan starts on its own start day.
            terms.addProperty("foundingTime", r.param("loanTime").isEmpty() && plan != null ? plan.get("startDay").getAsString() : r.param("loanTime"));
            return e.payPlan(terms);
        });
        server.route("appFixation/getOriginalBorrowerList", r -> e.planBorrowers(r.param("pkgOrderId"), null));
        server.route("appFixation/getOriginalBorrowerDetail", r -> e.planBorrowers(null, r.param("crmOrderId")));
        server.route("appTransfer/appTransferDetail", r -> e.transferDetail(r.param("saleId")));
        server.route("appTransfer/appSaleCustInfo", r -> e.seller(r.param("custInfoId")));
        server.route("appTransfer/appInvestRecord", r -> e.records("saleId", r.param("saleId"), "transfer"));
        server.route("appTransfer/appPayRecord", r -> {
            JsonObject listing = e.sale(r.param("saleId"));
            JsonObject plan = e.payPlan(listing == null ? null : e.state.find("products", "crmOrderId", listing.get("crmOrderId").getAsString()));
            if (plan.has("data")) {
                plan.add("prdDetail", plan.remove("data"));
            }
            return plan;
        });
        server.route("appVirtualMoney/getMyRateCoupons", r -> e.rateCoupons(r.param("custId")));
        server.route("appInvest/appCustCoupon", r -> e.vouchers(r.param("custId")));
        server.route("appInvest/appDoInvest", r -> e.doInvest(r));
        server.route("appFixation/appFixedInvest", r -> e.fixedInvest(r));
        server.route("appTransfer/appDoTransfer", r -> e.doTransfer(r));
        server.route("appTransfer/appCancleSaleTransfer", r -> e.cancelTransfer(r.param("custId"), r.param("saleId")));
        server.route("standinBank/invest", r -> e.bankInvest(r));
        server.route("standinBank/operationSuccess.jsp", r -> FalconServer.Raw.html(
                "<html><body><h3>交易成功</h3><p>" + r.param("orderId") + "</p></body></html>"));
        server.route("standinBank/operationFail.jsp", r -> FalconServer.Raw.html(
                "<html><body><h3>交易失败</h3><p>" + r.param("info") + "</p></body></html>"));
    }

    // ---- details -------------------------------------------------------------------------

    private JsonObject investDetail(String crmOrderId) {
        JsonObject product = state.find("products", "crmOrderId", crmOrderId);
        if (product == null) {
            return State.answer(0, "项目不存在");
        }
        JsonObject detail = product.deepCopy();
        if (!detail.has("matureTime")) {
            detail.add("matureTime", product.get("expireTime"));
        }
        detail.addProperty("investCount", count("investments", "crmOrderId", crmOrderId));
        JsonObject answer = State.answer(1, "");
        answer.add("prdDetail", detail);
        return answer;
    }

    private JsonObject fixedDetail(String id) {
        JsonObject plan = state.find("fixedPlans", "id", id);
        if (plan == null) {
            return State.answer(0, "项目不存在");
        }
        JsonObject data = plan.deepCopy();
        data.add("proName", plan.get("prdName"));
        data.addProperty("orderNumber", plan.get("prdName").getAsString() + plan.get("prdNumber").getAsString());
        data.add("realyRate", plan.get("rate"));
        data.add("contractMoney", plan.get("totalAmount"));
        data.addProperty("hasInvestAmt", plan.get("totalAmount").getAsDouble() - plan.get("remainingAmount").getAsDouble());
        data.add("stepAmount", plan.get("minAmount"));
        data.add("maxInvestAmt", plan.has("maxInvestAmt") ? plan.get("maxInvestAmt") : plan.get("totalAmount"));
        data.add("limitTime", plan.get("endDay"));
        data.addProperty("matureTime", plan.get("endDay").getAsString() + " 23:59:59");
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    private JsonObject transferDetail(String saleId) {
        JsonObject listing = sale(saleId);
        if (listing == null) {
            return State.answer(0, "债权不存在");
        }
        JsonObject info = listing.deepCopy();
        info.add("proName", listing.get("prdName"));
        info.add("remainAmount", listing.get("remainingAmount"));
        info.add("transferAmount", listing.get("transferAmt"));
        double sold = listing.get("totalAmount").getAsDouble() - listing.get("remainingAmount").getAsDouble();
        info.addProperty("investAmount", sold);
        info.addProperty("progress", sold * 100 / listing.get("totalAmount").getAsDouble());
        if (!info.has("stepAmount")) {
            info.addProperty("stepAmount", 1);
        }
        // The list keeps the discount in percent off; the detail reads the price's share of the
        // face value (0.5% off gives 0.995).
        info.addProperty("discountRate", 1 - (listing.has("discountRate") ? listing.get("discountRate").getAsDouble() : 0) / 100);
        info.add("totalRate", listing.get("realyRate"));
        JsonObject product = state.find("products", "crmOrderId", listing.get("crmOrderId").getAsString());
        if (!info.has("payment") && product != null) {
            info.add("payment", product.get("payment"));
        }
        JsonObject answer = State.answer(1, "");
        answer.add("orderInfo", info);
        answer.add("custInfoDetail", product == null ? null : loanBorrower(product));
        return answer;
    }

    private JsonObject borrowerInfo(String custInfoId, String crmOrderId) {
        JsonObject product = state.find("products", "crmOrderId", crmOrderId);
        if (product == null || state.find("borrowers", "custInfoId", custInfoId) == null) {
            return State.answer(0, "借款人不存在");
        }
        JsonObject answer = State.answer(1, "");
        answer.add("custInfoDetail", loanBorrower(product));
        return answer;
    }

    /** The borrower of a loan with the loan's terms and the borrower's count of loans applied for and granted. */
    private JsonObject loanBorrower(JsonObject product) {
        String custInfoId = product.get("custInfoId").getAsString();
        JsonObject borrower = state.find("borrowers", "custInfoId", custInfoId);
        JsonObject bean = borrower == null ? new JsonObject() : borrower.deepCopy();
        bean.add("contMoney", product.get("contractMoney"));
        bean.add("periods", product.get("periods"));
        bean.add("realyRate", product.get("realyRate"));
        bean.add("payment", product.get("payment"));
        int applied = 0;
        int granted = 0;
        for (JsonObject loan : state.table("products")) {
            if (custInfoId.equals(loan.get("custInfoId").getAsString())) {
                applied++;
                granted += loan.get("tradeStatus").getAsInt() != 0 ? 1 : 0;
            }
        }
        bean.addProperty("applayLoanNumber", String.valueOf(applied));
        bean.addProperty("succLoanNumber", String.valueOf(granted));
        return bean;
    }

    /** A transfer's seller, by the seller's custInfoId, masked as the app masks names and ID numbers. */
    private JsonObject seller(String custInfoId) {
        JsonObject user = state.find("users", "custInfoId", custInfoId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        JsonObject seller = new JsonObject();
        seller.addProperty("username", mask(text(user, "username"), 1, 0));
        seller.addProperty("custName", mask(text(user, "custName"), 1, 0));
        seller.addProperty("custIc", mask(text(user, "custIc"), 3, 4));
        JsonObject answer = State.answer(1, "");
        answer.add("saleCustInfoDetail", seller);
        return answer;
    }

    /** The loans a fixed plan is made of (planLoans), or one of them, with their borrowers. */
    private JsonObject planBorrowers(String planId, String crmOrderId) {
        JsonArray data = new JsonArray();
        for (JsonObject link : state.table("planLoans")) {
            String orderId = link.get("crmOrderId").getAsString();
            if (planId != null ? !planId.equals(link.get("planId").getAsString()) : !orderId.equals(crmOrderId)) {
                continue;
            }
            JsonObject product = state.find("products", "crmOrderId", orderId);
            JsonObject bean = loanBorrower(product);
            bean.add("crmOrderId", product.get("crmOrderId"));
            bean.add("custId", product.get("custId"));
            bean.add("crmCustInfoId", product.get("custInfoId"));
            bean.add("mobile", bean.get("custMobile"));
            bean.addProperty("num", data.size() + 1);
            data.add(bean);
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("total", data.size());
        answer.add("data", data);
        return answer;
    }

    /** The investments made in a product, plan or listing, newest first, names masked. */
    private JsonObject records(String field, String value, String type) {
        JsonArray data = new JsonArray();
        double total = 0;
        for (JsonObject investment : state.table("investments")) {
            if (investment.has(field) && investment.get(field).getAsString().equals(value)
                    && type.equals(investment.get("type").getAsString())) {
                JsonObject user = state.find("users", "id", investment.get("custId").getAsString());
                String name = user == null ? "" : user.get("username").getAsString();
                JsonObject record = new JsonObject();
                record.addProperty("username", name);
                record.addProperty("fmtUserName", name.isEmpty() ? "" : name.charAt(0) + "***");
                record.add("principal", investment.get("amount"));
                record.add("createTime", investment.get("createTime"));
                if ("transfer".equals(type)) {
                    JsonObject listing = sale(value);
                    JsonObject seller = state.find("users", "id", listing.get("custId").getAsString());
                    record.add("buyCustName", record.get("fmtUserName"));
                    record.addProperty("selCustName", seller == null ? "" : seller.get("username").getAsString().charAt(0) + "***");
                    record.add("transferAmt", investment.get("amount"));
                }
                data.add(record);
                total += investment.get("amount").getAsDouble();
            }
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("total", data.size());
        answer.addProperty("totalBids", total);
        answer.addProperty("totalAmt", String.format("%.2f", total));
        answer.add("data", data);
        return answer;
    }

    /**
     * Interest on the whole contract each period from the founding day, principal with the last; a
     * loan paid at once (payment 2) has one period, at its end.
     */
    private JsonObject payPlan(JsonObject product) {
        if (product == null) {
            return State.answer(0, "项目不存在");
        }
        int unit = periodUnit(product.has("productType") ? product.get("productType").getAsInt() : 0);
        boolean once = product.get("payment").getAsInt() == 2;
        int periods = once ? 1 : product.get("periods").getAsInt();
        int step = once ? product.get("periods").getAsInt() : 1;
        double money = product.get("contractMoney").getAsDouble();
        double interest = Math.round(money * product.get("realyRate").getAsDouble() * step / periodsPerRate(unit)) / 100.0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(format.parse(product.get("foundingTime").getAsString()));
        } catch (ParseException ex) {
            return State.answer(0, "起息日无效");
        }
        JsonArray data = new JsonArray();
        for (int i = 1; i <= periods; i++) {
            Calendar due = (Calendar) start.clone();
            due.add(unit, i * step);
            JsonObject plan = new JsonObject();
            plan.addProperty("repaymentDuetime", i);
            plan.addProperty("repaymentTime", format.format(due.getTime()));
            plan.addProperty("shouldAccral", interest);
            plan.addProperty("shouldCapiital", i == periods ? money : 0);
            plan.addProperty("shouldMoney", interest + (i == periods ? money : 0));
            plan.addProperty("remainingAmount", i == periods ? 0 : money);
            data.add(plan);
        }
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    /** A period is the unit the app shows for the product type: a day (types 3 and 6), a week (4) or a month. */
    static int periodUnit(int productType) {
        return productType == 3 || productType == 6 ? Calendar.DATE : productType == 4 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH;
    }

    /** The periods of that unit the rate is for: the day-period types have a daily rate, the others a yearly one. */
    static int periodsPerRate(int unit) {
        return unit == Calendar.DATE ? 1 : unit == Calendar.WEEK_OF_YEAR ? 52 : 12;
    }

    private JsonObject rateCoupons(String custId) {
        JsonArray data = new JsonArray();
        for (JsonObject coupon : state.table("rateCoupons")) {
            if (coupon.get("custId").getAsString().equals(custId) && coupon.get("status").getAsInt() == 1) {
                data.add(coupon);
            }
        }
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    private JsonObject vouchers(String custId) {
        JsonArray data = new JsonArray();
        for (JsonObject voucher : state.table("vouchers")) {
            if (voucher.get("custId").getAsString().equals(custId) && voucher.get("status").getAsInt() == 0) {
                data.add(voucher);
            }
        }
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    // ---- buys ----------------------------------------------------------------------------

    /** Checks a direct buy; a pending bank order and its form on success. */
    private JsonObject doInvest(Request r) {
        JsonObject user = state.find("users", "id", r.param("custId"));
        JsonObject product = state.find("products", "crmOrderId", r.param("crmOrderId"));
        int amount = r.intParam("actualAmount", -1);
        String coupon = r.param("coupon");
        String refused = user == null ? "用户不存在" : product == null ? "项目不存在" : checkInvest(user, product, amount, coupon);
        if (refused != null) {
            return State.answer(0, refused);
        }
        JsonObject order = newOrder("invest", user, amount);
        order.add("crmOrderId", product.get("crmOrderId"));
        order.addProperty("coupon", coupon);
        JsonObject answer = State.answer(1, "");
        answer.addProperty("investApplayHtml", bankForm(r.server, order));
        return answer;
    }

    /** Checks a direct buy of amount paid, plus the user's unused voucher of that id if any. */
    private String checkInvest(JsonObject user, JsonObject product, int amount, String coupon) {
        if (user.get("bankAccount").getAsString().isEmpty()) {
            return "请先激活存管账户";
        }
        if (product.get("tradeStatus").getAsInt() != 0) {
            return "该项目不在售卖中";
        }
        JsonObject voucher = state.find("vouchers", "id", coupon);
        if (!coupon.isEmpty() && (voucher == null || voucher.get("status").getAsInt() != 0
                || !voucher.get("custId").getAsString().equals(user.get("id").getAsString()))) {
            return "代金券不可用";
        }
        int remaining = product.get("remainingAmount").getAsInt();
        int step = product.get("stepAmount").getAsInt();
        if (amount <= 0 || (remaining >= step && amount < step)) {
            return "该产品" + step + "份起投";
        }
        if (amount + voucherAmount(coupon) > remaining) {
            return "该产品仅剩余" + remaining + "份";
        }
        if (amount > balance(user)) {
            return "账户余额不足";
        }
        return null;
    }

    private JsonObject fixedInvest(Request r) {
        JsonObject user = state.find("users", "id", r.param("custId"));
        JsonObject plan = state.find("fixedPlans", "id", r.param("prdId"));
        int amount = r.intParam("amount", -1);
        if (user == null || plan == null) {
            return State.answer(0, user == null ? "用户不存在" : "项目不存在");
        }
        if (user.get("automaticSignVerify").getAsInt() != 1 || user.get("transferSignVerify").getAsInt() != 1) {
            return State.answer(0, "请先进行自动投标和自动债权签约");
        }
        int remaining = plan.get("remainingAmount").getAsInt();
        int min = plan.get("minAmount").getAsInt();
        if (plan.get("tradeStatus").getAsInt() != 0) {
            return State.answer(0, "该项目不在售卖中");
        }
        if (amount <= 0 || (remaining >= min && amount < min)) {
            return State.answer(0, "该产品" + min + "份起投");
        }
        if (amount > remaining) {
            return State.answer(0, "该产品仅剩余" + remaining + "份");
        }
        if (amount > balance(user)) {
            return State.answer(0, "账户余额不足");
        }
        String ids = r.param("rateCouponIds");
        java.util.List<JsonObject> coupons = new java.util.ArrayList<>();
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            JsonObject coupon = state.find("rateCoupons", "id", id.trim());
            if (coupon == null || !coupon.get("custId").getAsString().equals(user.get("id").getAsString())
                    || coupon.get("status").getAsInt() != 1) {
                return State.answer(0, "加息券不可用");
            }
            coupons.add(coupon);
        }
        for (JsonObject coupon : coupons) {
            coupon.addProperty("status", 2);
        }
        plan.addProperty("remainingAmount", remaining - amount);
        plan.addProperty("progress", 100.0 * (plan.get("totalAmount").getAsDouble() - remaining + amount) / plan.get("totalAmount").getAsDouble());
        if (remaining == amount) {
            plan.addProperty("tradeStatus", 3);
        }
        addToBalance(user.get("id").getAsString(), -amount);
        JsonObject investment = investment(user, amount, "fixed");
        investment.add("crmOrderId", plan.get("id"));
        investment.add("prdName", plan.get("prdName"));
        investment.add("prdNumber", plan.get("prdNumber"));
        investment.add("rate", plan.get("rate"));
        investment.add("periods", plan.get("periods"));
        investment.addProperty("rateCouponIds", ids);
        return State.answer(1, "购买成功");
    }

    private JsonObject doTransfer(Request r) {
        JsonObject user = state.find("users", "id", r.param("custId"));
        JsonObject listing = sale(r.param("saleId"));
        int count = r.intParam("buyCount", -1);
        if (user == null || listing == null) {
            return State.answer(0, user == null ? "用户不存在" : "债权不存在");
        }
        String refused = checkTransfer(user, listing, count);
        if (refused != null) {
            return State.answer(0, refused);
        }
        JsonObject order = newOrder("transfer", user, count);
        order.add("saleId", listing.get("saleId"));
        JsonObject answer = State.answer(1, "");
        answer.addProperty("transferApplyHtml", bankForm(r.server, order));
        return answer;
    }

    private String checkTransfer(JsonObject user, JsonObject listing, int count) {
        if (user.get("bankAccount").getAsString().isEmpty()) {
            return "请先激活存管账户";
        }
        if (listing.get("custId").getAsString().equals(user.get("id").getAsString())) {
            return "不能购买自己出售的债权";
        }
        if (isEbao(listing)) {
            if (listing.get("saleStatus").getAsInt() != 0) {
                return "该项目不在售卖中";
            }
            if (count != listing.get("remainCount").getAsInt()) {
                return "该产品仅支持全部购买";
            }
        } else if (listing.get("saleStatus").getAsInt() != 1) {
            return "该债权不在转让中";
        }
        if (count <= 0 || count > listing.get("remainCount").getAsInt()) {
            return "投资金额不能大于剩余可投金额";
        }
        if (Math.round(count * listing.get("singlePrice").getAsDouble() * 100) / 100.0 > balance(user)) {
            return "账户余额不足";
        }
        return null;
    }

    private JsonObject cancelTransfer(String custId, String saleId) {
        JsonObject listing = state.find("listings", "saleId", saleId);
        if (listing == null || !listing.get("custId").getAsString().equals(custId)) {
            return State.answer(0, "只能撤销自己出售的债权");
        }
        if (listing.get("saleStatus").getAsInt() != 1) {
            return State.answer(0, "该债权不在转让中");
        }
        listing.addProperty("saleStatus", 3);
        listing.addProperty("status", 3);
        return State.answer(1, "撤销成功");
    }

    // ---- the stand-in bank ---------------------------------------------------------------

    private JsonObject newOrder(String kind, JsonObject user, int amount) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "INV" + state.newId());
        order.addProperty("kind", kind);
        order.add("custId", user.get("id"));
        order.addProperty("amount", amount);
        order.addProperty("status", "pending");
        state.table("bankOrders").add(order);
        return order;
    }

    /** The page the app shows: a form that the page's jump() posts to the bank. */
    private static String bankForm(FalconServer server, JsonObject order) {
        return "<html><head><meta charset=\"utf-8\"><script>function jump(){document.forms[0].submit();}</script></head>"
                + "<body><form method=\"post\" action=\"" + server.baseUrl() + "standinBank/invest\">"
                + "<input type=\"hidden\" name=\"orderId\" value=\"" + order.get("orderId").getAsString() + "\"/>"
                + "<input type=\"hidden\" name=\"custId\" value=\"" + order.get("custId").getAsString() + "\"/>"
                + "<input type=\"hidden\" name=\"amount\" value=\"" + order.get("amount").getAsString() + "\"/>"
                + "</form></body></html>";
    }

    /** The bank's end of the form: re-checks the order, moves the money, redirects back. */
    private FalconServer.Raw bankInvest(Request r) {
        JsonObject order = state.find("bankOrders", "orderId", r.param("orderId"));
        String back = r.server.baseUrl() + "standinBank/";
        if (order == null || !"pending".equals(order.get("status").getAsString())
                || !order.get("custId").getAsString().equals(r.param("custId"))) {
            return FalconServer.Raw.redirect(back + "operationFail.jsp?info=" + encode("订单无效"));
        }
        JsonObject user = state.find("users", "id", order.get("custId").getAsString());
        int amount = order.get("amount").getAsInt();
        String refused;
        if ("invest".equals(order.get("kind").getAsString())) {
            JsonObject product = state.find("products", "crmOrderId", order.get("crmOrderId").getAsString());
            String coupon = order.get("coupon").getAsString();
            refused = checkInvest(user, product, amount, coupon);
            if (refused == null) {
                applyInvest(user, product, amount, coupon);
            }
        } else {
            JsonObject listing = sale(order.get("saleId").getAsString());
            refused = checkTransfer(user, listing, amount);
            if (refused == null) {
                applyTransfer(user, listing, amount);
            }
        }
        order.addProperty("status", refused == null ? "done" : "failed");
        return FalconServer.Raw.redirect(refused == null ? back + "operationSuccess.jsp?orderId=" + order.get("orderId").getAsString()
                : back + "operationFail.jsp?info=" + encode(refused));
    }

    /** The paid amount and the voucher's value go into the product; the voucher is used (status 1). */
    private void applyInvest(JsonObject user, JsonObject product, int amount, String coupon) {
        int invested = amount + voucherAmount(coupon);
        if (!coupon.isEmpty()) {
            state.find("vouchers", "id", coupon).addProperty("status", 1);
        }
        invested(product, invested);
        addToBalance(user.get("id").getAsString(), -amount);
        JsonObject investment = investment(user, invested, "direct");
        for (String field : new String[]{"crmOrderId", "prdName", "prdNumber", "rate", "periods"}) {
            investment.add(field, product.get(field));
        }
    }

    /**
     * A buy of the amount in the product: less remains, more is invested; bought up, the product is
     * full (tradeStatus 3) with its buyers counted, so this runs before the buy's own row is added.
     */
    private void invested(JsonObject product, int invested) {
        int remaining = product.get("remainingAmount").getAsInt() - invested;
        double total = product.get("totalAmount").getAsDouble();
        product.addProperty("remainingAmount", remaining);
        product.addProperty("hasInvestAmt", product.get("hasInvestAmt").getAsInt() + invested);
        product.addProperty("progress", Math.round((total - remaining) * 10000 / total) / 100.0);
        if (remaining == 0) {
            product.addProperty("tradeStatus", 3);
            product.addProperty("fullScaleCount", count("investments", "crmOrderId", product.get("crmOrderId").getAsString()) + 1);
        }
    }

    /**
     * The buyer pays the listing's (discounted) price for each share and holds its face value,
     * its part of what remains; the purchase is the buyer's holding and a row of the sales table.
     */
    private void applyTransfer(JsonObject user, JsonObject listing, int count) {
        double face = listing.get("remainingAmount").getAsDouble() / listing.get("remainCount").getAsInt();
        double cost = Math.round(count * listing.get("singlePrice").getAsDouble() * 100) / 100.0;
        int left = listing.get("remainCount").getAsInt() - count;
        listing.addProperty("remainCount", left);
        listing.addProperty("remainingAmount", left * face);
        if (left == 0 && isEbao(listing)) {
            listing.addProperty("saleStatus", 1);
            invested(state.find("products", "crmOrderId", listing.get("crmOrderId").getAsString()), (int) Math.round(count * face));
        } else if (left == 0) {
            listing.addProperty("saleStatus", 2);
            listing.addProperty("status", 2);
        }
        addToBalance(user.get("id").getAsString(), -cost);
        addToBalance(listing.get("custId").getAsString(), cost);
        JsonObject investment = investment(user, count * face, "transfer");
        for (String field : new String[]{"saleId", "crmOrderId", "prdName", "prdNumber"}) {
            investment.add(field, listing.get(field));
        }
        investment.add("rate", listing.get("realyRate"));
        investment.add("periods", listing.get("transferPeriod"));
        investment.addProperty("cost", cost);
        JsonObject sale = new JsonObject();
        sale.addProperty("id", "INV-T" + state.newId());
        sale.add("saleId", listing.get("saleId"));
        sale.add("efOrderId", investment.get("efOrderId"));
        sale.add("sellerEfOrderId", listing.get("efOrderId"));
        sale.add("sellerCustId", listing.get("custId"));
        sale.add("buyerCustId", user.get("id"));
        sale.addProperty("buyCount", count);
        sale.add("amount", investment.get("amount"));
        sale.addProperty("actualAmt", cost);
        sale.addProperty("fee", 0);
        sale.add("createTime", investment.get("createTime"));
        state.table("sales").add(sale);
    }

    // ---- helpers -------------------------------------------------------------------------

    /**
     * A transfer listing, or a 天e宝 sale (productType 6, table ebaoSales: saleStatus 0 on sale,
     * 1 earning, 4 closed; sold whole), which the transfer market does not list.
     */
    private JsonObject sale(String saleId) {
        JsonObject listing = state.find("listings", "saleId", saleId);
        return listing != null ? listing : state.find("ebaoSales", "saleId", saleId);
    }

    private static boolean isEbao(JsonObject sale) {
        return sale.get("productType").getAsInt() == 6;
    }

    private JsonObject investment(JsonObject user, double amount, String type) {
        JsonObject investment = new JsonObject();
        String id = state.newId();
        investment.addProperty("id", "INV-I" + id);
        investment.addProperty("efOrderId", "INV-EF" + id);
        investment.add("custId", user.get("id"));
        investment.addProperty("amount", amount);
        investment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        investment.addProperty("payStatus", 0);
        investment.addProperty("type", type);
        state.table("investments").add(investment);
        return investment;
    }

    /** The value of the voucher of that id, 0 for none. */
    private int voucherAmount(String coupon) {
        JsonObject voucher = state.find("vouchers", "id", coupon);
        return voucher == null ? 0 : (int) voucher.get("amount").getAsDouble();
    }

    private double balance(JsonObject user) {
        JsonObject account = state.find("accounts", "custId", user.get("id").getAsString());
        return account == null ? 0 : account.get("availableBalance").getAsDouble();
    }

    private void addToBalance(String custId, double delta) {
        JsonObject account = state.find("accounts", "custId", custId);
        account.addProperty("availableBalance", Math.round((account.get("availableBalance").getAsDouble() + delta) * 100) / 100.0);
    }

    private int count(String table, String field, String value) {
        int n = 0;
        for (JsonObject row : state.table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** Stars each character but the first head and last tail ones. */
    private static String mask(String text, int head, int tail) {
        StringBuilder masked = new StringBuilder(text);
        for (int i = head; i < text.length() - tail; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
