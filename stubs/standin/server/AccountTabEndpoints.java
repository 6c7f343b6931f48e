/*
 * Part of the stand-in server (see FalconServer): the account tab: the account fund, the daily
 * sign-in, the daily red envelope, points, messages, the user's loans and the invited friends.
 * Its own data (points, messages, loans, referees, sign-ins, the envelope's parameters, the
 * activity switches, prize notices) comes from seed-account.json; money lives in the shared
 * accounts and investments tables.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

class AccountTabEndpoints {

    private final State state;
    private final Random random = new Random();

    private AccountTabEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        server.state().load("seed-account.json");
        final AccountTabEndpoints e = new AccountTabEndpoints(server.state());
        e.dateSeededSignIns();
        // The one account fund: the Account tab's overview and the buy panels' available balance.
        server.route("appAccount/appMyAccount", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.accountFund(r.param("userId"), r.param("bankAccount"));
            }
        });
        server.route("appActivity/appSignIn", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.signIn(r.param("custId"), r.param("custInfoId"));
            }
        });
        server.route("appActivity/appBonusParameter", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject answer = State.answer(1, "");
                JsonObject parameters = e.bonusParameters();
                answer.add("conditions", parameters.get("conditions"));
                answer.add("minBonusAmount", parameters.get("minBonusAmount"));
                answer.add("maxBonusAmount", parameters.get("maxBonusAmount"));
                return answer;
            }
        });
        server.route("appActivity/appOpenBonusV13", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.openBonus(r.param("custId"));
            }
        });
        server.route("appActivity/appToBonusRanking", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.ranking();
            }
        });
        server.route("AppSocre/AppGetSocreCount", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.pointsCount(r.param("custId"));
            }
        });
        server.route("AppSocre/AppGetSocreList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.pointsList(r);
            }
        });
        server.route("appMessage/appMsgList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.messages(r);
            }
        });
        server.route("appAccount/myCrmOrder/appMyCrmOrder", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.loans(r);
            }
        });
        server.route("AppPromotion/appGetRefereeList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return e.referees(r);
            }
        });
    }

    /** Seeded sign-ins say how many days ago they were; they get their date at the start. */
    private void dateSeededSignIns() {
        for (JsonObject row : state.table("signIns")) {
            if (row.has("daysAgo")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -row.get("daysAgo").getAsInt());
                row.addProperty("signDate", day(day.getTime()));
                row.remove("daysAgo");
            }
        }
    }

    private JsonObject accountFund(String custId, String bankAccount) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (!string(user, "bankAccount").equals(bankAccount)) {
            return State.answer(0, "存管账户不符");
        }
        JsonObject account = account(custId);
        JsonObject answer = State.answer(1, "");
        double available = number(account, "availableBalance");
        double unreceivedPrincipal = number(account, "unReceivedPrinciaplTotal");
        double unreceivedInterest = number(account, "unReceivedInterestTotal");
        // Holdings not yet paid back are principal and interest still to come.
        for (JsonObject investment : rows("investments", "custId", custId)) {
            if (investment.has("payStatus") && investment.get("payStatus").getAsInt() == 2) {
                continue;
            }
            double amount = number(investment, "amount");
            unreceivedPrincipal += amount;
            unreceivedInterest += round(amount * number(investment, "rate") / 100 * number(investment, "periods") / 12);
        }
        answer.addProperty("availableBalance", available);
        double balance = round(available + number(account, "blockedBalance"));
        answer.addProperty("balance", balance);
        answer.add("blockedBalance", account.get("blockedBalance"));
        answer.addProperty("interestTotal", number(account, "interestTotal"));
        answer.addProperty("receivedPrinciaplTotal", number(account, "receivedPrinciaplTotal"));
        answer.addProperty("unReceivedPrinciaplTotal", round(unreceivedPrincipal));
        answer.addProperty("unReceivedInterestTotal", round(unreceivedInterest));
        answer.addProperty("sumBalance", String.valueOf(round(balance + unreceivedPrincipal + unreceivedInterest)));
        answer.addProperty("sumPrincipal", String.valueOf(round(unreceivedPrincipal)));

        // The platform's activity switches, and the user's prize notice (0: none).
        JsonObject activities = state.table("activities").get(0);
        answer.add("appSignInActivityStatus", activities.get("appSignInActivityStatus"));
        answer.addProperty("signInDays", signInDaysThisMonth(custId));
        answer.addProperty("signInStatus", signedToday(custId) ? 1 : 0);

        answer.add("appOpenBonusStatus", activities.get("appOpenBonusStatus"));
        double bonusTotal = 0;
        boolean openedToday = false;
        for (JsonObject bonus : rows("bonuses", "custId", custId)) {
            bonusTotal += number(bonus, "amount");
            openedToday |= today().equals(string(bonus, "openDate"));
        }
        answer.addProperty("bonusTotalAmount", round(bonusTotal));
        answer.addProperty("todayBonusStatus", openedToday ? 1 : 0);

        boolean unread = false;
        for (JsonObject message : rows("messages", "custId", custId)) {
            unread |= "0".equals(string(message, "status"));
        }
        answer.addProperty("haveMeaasge", unread ? "1" : "0");
        // The newest points entry: the app shows the badge when it differs from the one it saw.
        List<JsonObject> points = newestFirst(rows("points", "custId", custId));
        answer.addProperty("haveScore", points.isEmpty() ? "" : string(points.get(0), "id"));
        boolean unusedPacket = false;
        for (JsonObject packet : rows("redPackets", "custId", custId)) {
            unusedPacket |= "0".equals(string(packet, "status"));
        }
        answer.addProperty("haveMoney", unusedPacket ? "1" : "0");
        JsonObject notice = state.find("prizeNotices", "custId", custId);
        answer.addProperty("noticesPrizeType", notice == null ? 0 : notice.get("prizeType").getAsInt());
        return answer;
    }

    private JsonObject signIn(String custId, String custInfoId) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null || !string(user, "custInfoId").equals(custInfoId)) {
            return State.answer(0, "用户不存在");
        }
        if (signedToday(custId)) {
            return State.answer(0, "今日已签到");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId());
        row.addProperty("custId", custId);
        row.addProperty("signDate", today());
        state.table("signIns").add(row);
        JsonObject answer = State.answer(1, "签到成功");
        answer.addProperty("signInDays", signInDaysThisMonth(custId));
        return answer;
    }

    private JsonObject bonusParameters() {
        return state.table("bonusParameters").get(0);
    }

    /** Opens today's envelope: 3 without a depository account, 2 below the month's investment threshold. */
    private JsonObject openBonus(String custId) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        for (JsonObject bonus : rows("bonuses", "custId", custId)) {
            if (today().equals(string(bonus, "openDate"))) {
                return State.answer(0, "今日红包已领取");
            }
        }
        if (user.get("bankVerify").getAsInt() != 1) {
            return State.answer(3, "您未激活存管账户");
        }
        JsonObject parameters = bonusParameters();
        double invested = 0;
        String month = today().substring(0, 7);
        for (JsonObject investment : rows("investments", "custId", custId)) {
            if (string(investment, "createTime").startsWith(month)) {
                invested += number(investment, "amount");
            }
        }
        double conditions = number(parameters, "conditions");
        JsonObject answer;
        if (invested < conditions) {
            answer = State.answer(2, "当月累计投资需超" + parameters.get("conditions").getAsString() + "元");
        } else {
            answer = State.answer(1, "领取成功");
        }
        answer.add("conditions", parameters.get("conditions"));
        answer.add("minBonusAmount", parameters.get("minBonusAmount"));
        answer.add("maxBonusAmount", parameters.get("maxBonusAmount"));
        if (invested < conditions) {
            return answer;
        }
        JsonObject bonus = new JsonObject();
        bonus.addProperty("id", state.newId());
        bonus.addProperty("custId", custId);
        bonus.addProperty("openDate", today());
        if (random.nextDouble() < number(parameters, "couponChance")) {
            // A red rate coupon, kept among the user's red packets.
            answer.addProperty("prizeType", 16);
            answer.add("prizeTypePRD", parameters.get("couponProduct"));
            answer.addProperty("resultAmount", 0.0);
            bonus.addProperty("amount", 0.0);
            bonus.addProperty("prizeType", 16);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", state.newId());
            coupon.addProperty("custId", custId);
            coupon.addProperty("type", "2");
            coupon.addProperty("status", "0");
            coupon.add("rate", parameters.get("couponRate"));
            coupon.add("productName", parameters.get("couponProduct"));
            coupon.addProperty("createTime", today());
            state.table("redPackets").add(coupon);
        } else {
            double min = number(parameters, "minBonusAmount");
            double max = number(parameters, "maxBonusAmount");
            double amount = round(min + random.nextDouble() * (max - min));
            answer.addProperty("prizeType", 0);
            answer.addProperty("resultAmount", amount);
            bonus.addProperty("amount", amount);
            bonus.addProperty("prizeType", 0);
            JsonObject account = account(custId);
            account.addProperty("availableBalance", round(number(account, "availableBalance") + amount));
            account.addProperty("bonusTotalAmount", round(number(account, "bonusTotalAmount") + amount));
        }
        state.table("bonuses").add(bonus);
        return answer;
    }

    /** The ranking page: customers by the envelope money they opened. */
    private FalconServer.Raw ranking() {
        final java.util.Map<String, Double> totals = new java.util.HashMap<>();
        for (JsonObject bonus : state.table("bonuses")) {
            String custId = string(bonus, "custId");
            Double total = totals.get(custId);
            totals.put(custId, (total == null ? 0 : total) + number(bonus, "amount"));
        }
        List<String> custIds = new ArrayList<>(totals.keySet());
        Collections.sort(custIds, new Comparator<String>() {
            public int compare(String a, String b) {
                return Double.compare(totals.get(b), totals.get(a));
            }
        });
        StringBuilder html = new StringBuilder("<html><head><title>红包排行榜</title></head><body><ol>");
        for (String custId : custIds) {
            JsonObject user = state.find("users", "id", custId);
            String name = user == null ? custId : string(user, "username");
            html.append("<li>").append(name.isEmpty() ? custId : name.charAt(0) + "***")
                    .append(' ').append(String.format("%.2f", totals.get(custId))).append("元</li>");
        }
        return FalconServer.Raw.html(html.append("</ol></body></html>").toString());
    }

    private JsonObject pointsCount(String custId) {
        if (state.find("users", "id", custId) == null) {
            return State.answer(0, "用户不存在");
        }
        double available = 0;
        double used = 0;
        for (JsonObject row : rows("points", "custId", custId)) {
            double score = number(row, "score");
            available += score;
            if (score < 0) {
                used -= score;
            }
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("socre", String.valueOf((long) available));
        answer.addProperty("usedSocre", String.valueOf((long) used));
        return answer;
    }

    private JsonObject pointsList(Request r) {
        String custId = r.param("custId");
        if (state.find("users", "id", custId) == null) {
            return State.answer(0, "用户不存在");
        }
        JsonObject answer = State.answer(1, "");
        answer.add("data", State.page(newestFirst(rows("points", "custId", custId)), r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return answer;
    }

    /** A page of the user's messages, newest first; the ones it hands out are read from then on. */
    private JsonObject messages(Request r) {
        String custId = r.param("userId");
        if (state.find("users", "id", custId) == null) {
            return State.answer(0, "用户不存在");
        }
        List<JsonObject> all = newestFirst(rows("messages", "custId", custId));
        JsonArray page = State.page(all, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject message = page.get(i).getAsJsonObject();
            JsonObject copy = new JsonObject();
            copy.add("title", message.get("title"));
            copy.add("content", message.get("content"));
            copy.add("time", message.get("createTime"));
            copy.add("status", message.get("status"));
            list.add(copy);
            message.addProperty("status", "1");
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalrecord", String.valueOf(all.size()));
        info.add("resultlist", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", 1);
        answer.add("info", info);
        return answer;
    }

    private JsonObject loans(Request r) {
        String custId = r.param("userId");
        if (state.find("users", "id", custId) == null) {
            return State.answer(0, "用户不存在");
        }
        List<JsonObject> all = newestFirst(rows("loans", "custId", custId));
        JsonArray page = State.page(all, r.intParam("page", 1), r.intParam("rows", 10));
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject loan = page.get(i).getAsJsonObject().deepCopy();
            loan.remove("custId");
            loan.add("loanTime", loan.remove("createTime"));
            list.add(loan);
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("total", all.size());
        answer.add("crmOrderList", list);
        return answer;
    }

    /** The friends who registered with the user as referee, their mobiles masked. */
    private JsonObject referees(Request r) {
        String custInfoId = r.param("custInfoId");
        if (state.find("users", "custInfoId", custInfoId) == null) {
            return State.answer(0, "用户不存在");
        }
        List<JsonObject> friends = newestFirst(rows("referees", "refereeCustInfoId", custInfoId));
        JsonArray page = State.page(friends, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
        JsonArray data = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject friend = page.get(i).getAsJsonObject();
            String mobile = string(friend, "mobile");
            JsonObject row = new JsonObject();
            row.add("nickname", friend.get("nickname"));
            row.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            row.add("registerTime", friend.get("createTime"));
            row.add("remark", friend.get("remark"));
            data.add(row);
        }
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    private int signInDaysThisMonth(String custId) {
        String month = today().substring(0, 7);
        int days = 0;
        for (JsonObject row : rows("signIns", "custId", custId)) {
            if (string(row, "signDate").startsWith(month)) {
                days++;
            }
        }
        return days;
    }

    private boolean signedToday(String custId) {
        for (JsonObject row : rows("signIns", "custId", custId)) {
            if (today().equals(string(row, "signDate"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's row of the shared accounts table, made empty when the user has none yet. */
    private JsonObject account(String custId) {
        JsonObject account = state.find("accounts", "custId", custId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("custId", custId);
            account.addProperty("availableBalance", 0.0);
            account.addProperty("blockedBalance", "0.00");
            account.addProperty("interestTotal", 0.0);
            account.addProperty("receivedPrinciaplTotal", 0.0);
            account.addProperty("unReceivedInterestTotal", 0.0);
            account.addProperty("unReceivedPrinciaplTotal", 0.0);
            account.addProperty("bonusTotalAmount", 0.0);
            state.table("accounts").add(account);
        }
        return account;
    }

    private List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : state.table(table)) {
            if (value.equals(string(row, field))) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return string(b, "createTime").compareTo(string(a, "createTime"));
            }
        });
        return rows;
    }

    private static String string(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static double number(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsDouble() : 0;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String today() {
        return day(new Date());
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
