/*
 * Part of the stand-in server (see FalconServer): money in and out. The bank card and the balance
 * (the shared accounts table), recharge and withdraw through a stand-in bank page, the company's
 * account for transfers, the recharge and withdraw records, the e-mail notice settings.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class MoneyEndpoints {

    private final State state;
    private final FalconServer server;

    private MoneyEndpoints(FalconServer server) {
        this.server = server;
        this.state = server.state();
    }

    static void register(FalconServer server) {
        server.state().load("seed-money.json");
        MoneyRecordEndpoints.register(server);
        final MoneyEndpoints m = new MoneyEndpoints(server);
        server.route("appAccount/appBank/appBankInfo", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.bankInfo(r.param("custId"), r.param("bankAccount"));
            }
        });
        server.route("appAccount/appBank/appRechargeMoneyQ", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.recharge(r.param("custId"), r.param("amount"));
            }
        });
        server.route("appAccount/appBank/appGetWithdrawHtml", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.withdraw(r);
            }
        });
        server.route("standinBank/money", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.bankPage(r.param("orderId"));
            }
        });
        server.route("appAccount/appBank/companyBankInfo", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject answer = State.answer(1, "");
                answer.add("data", m.state.table("companyBank").get(0));
                return answer;
            }
        });
        server.route("appAccount/appBank/appRechargeWithdrawRecords", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.records(r.param("cardNbr"), r.param("stratTime"), r.param("endTime"), r.param("type"));
            }
        });
        server.route("appMessage/appSetMessage", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return m.emailSetting(r.param("userId"));
            }
        });
        server.route("appMessage/appSaveSetMessage", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject setting = m.state.find("emailSettings", "setId", r.param("setId"));
                if (setting == null || !setting.get("custId").getAsString().equals(r.param("custId"))) {
                    return State.answer(0, "设置不存在");
                }
                String status = r.param("synEmail");
                if (!status.equals("0") && !status.equals("1")) {
                    return State.answer(0, "参数错误");
                }
                setting.addProperty("status", status);
                return State.answer(1, "保存成功");
            }
        });
    }

    /** The user with an opened depository account of that number, or null. */
    private JsonObject bankUser(String custId, String bankAccount) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null || user.get("bankVerify").getAsInt() != 1
                || !user.get("bankAccount").getAsString().equals(bankAccount)) {
            return null;
        }
        return user;
    }

    private JsonObject account(String custId) {
        return state.find("accounts", "custId", custId);
    }

    /** Whether a recharge or withdraw of that customer waits at the bank (the table holds other areas' orders too). */
    static boolean pendingOrder(State state, String custId) {
        for (JsonObject order : state.table("bankOrders")) {
            String kind = order.has("kind") ? order.get("kind").getAsString() : "";
            if ((kind.equals("recharge") || kind.equals("withdraw")) && order.get("custId").getAsString().equals(custId)
                    && order.get("status").getAsString().equals("pending")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject bankInfo(String custId, String bankAccount) {
        JsonObject user = bankUser(custId, bankAccount);
        if (user == null) {
            return State.answer(0, "请先激活存管账户");
        }
        JsonObject card = state.find("bankCards", "custId", custId);
        JsonObject answer = State.answer(1, "");
        answer.addProperty("bingCard", card == null ? "" : card.get("cardNo").getAsString());
        answer.addProperty("bankName", card == null ? "" : card.get("bankName").getAsString());
        JsonObject account = account(custId);
        answer.addProperty("availableBalance", account == null ? 0 : account.get("availableBalance").getAsDouble());
        return answer;
    }

    /** The amount as a positive number of at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject recharge(String custId, String amountText) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (user.get("bankVerify").getAsInt() != 1) {
            return State.answer(0, "请先激活存管账户");
        }
        if (state.find("bankCards", "custId", custId) == null) {
            return State.answer(0, "您尚未绑定银行卡，请先绑定银行卡后再操作");
        }
        BigDecimal amount = amount(amountText);
        if (amount == null) {
            return State.answer(0, "充值金额必须大于0");
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("data", bankForm(newOrder(custId, "recharge", amount, ""), "充值"));
        return answer;
    }

    private JsonObject withdraw(Request r) {
        String custId = r.param("custId");
        JsonObject user = bankUser(custId, r.param("bankAccount"));
        if (user == null) {
            return State.answer(0, "请先激活存管账户");
        }
        BigDecimal amount = amount(r.param("amount"));
        if (amount == null) {
            return State.answer(0, "提现金额要大于0");
        }
        if (amount.compareTo(BigDecimal.valueOf(account(custId).get("availableBalance").getAsDouble())) > 0) {
            return State.answer(0, "账户余额不足");
        }
        boolean large = amount.compareTo(BigDecimal.valueOf(50000)) >= 0;
        int type = r.intParam("withdrawType", 0);
        if (large && type != 2) {
            return State.answer(0, "提现金额大于(含)5万，请选择大额提现");
        }
        if (!large && type != 1) {
            return State.answer(0, "提现金额小于5万，请选择实时提现");
        }
        String cnaps = r.param("openBankCnaps").trim();
        if (large && !cnaps.matches("\\d{12}")) {
            return State.answer(0, "请输入12位联行号");
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("withdrawHtml", bankForm(newOrder(custId, "withdraw", amount, cnaps), "提现"));
        return answer;
    }

    private JsonObject newOrder(String custId, String kind, BigDecimal amount, String cnaps) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "money-" + state.newId());
        order.addProperty("custId", custId);
        order.addProperty("kind", kind);
        order.addProperty("amount", amount.doubleValue());
        order.addProperty("cnaps", cnaps);
        order.addProperty("status", "pending");
        state.table("bankOrders").add(order);
        return order;
    }

    /** The page the app shows: a form that posts the order to the stand-in bank. */
    private String bankForm(JsonObject order, String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body onload=\"document.forms[0].submit()\">"
                + "<form method=\"post\" action=\"" + server.baseUrl() + "standinBank/money\">"
                + "<input type=\"hidden\" name=\"orderId\" value=\"" + order.get("orderId").getAsString() + "\"/>"
                + "<input type=\"hidden\" name=\"amount\" value=\"" + order.get("amount").getAsString() + "\"/>"
                + "</form></body></html>";
    }

    /** The stand-in bank: books the order once and sends the browser to the app's return URL. */
    private Object bankPage(String orderId) {
        JsonObject order = state.find("bankOrders", "orderId", orderId);
        if (order == null || !order.get("status").getAsString().equals("pending")) {
            return FalconServer.Raw.html("<html><body>订单不存在或已处理</body></html>");
        }
        String custId = order.get("custId").getAsString();
        BigDecimal amount = BigDecimal.valueOf(order.get("amount").getAsDouble());
        JsonObject account = account(custId);
        BigDecimal balance = BigDecimal.valueOf(account.get("availableBalance").getAsDouble());
        boolean recharge = order.get("kind").getAsString().equals("recharge");
        if (!recharge && amount.compareTo(balance) > 0) {
            order.addProperty("status", "failed");
            return FalconServer.Raw.html("<html><body>提现失败：账户余额不足</body></html>");
        }
        account.addProperty("availableBalance", (recharge ? balance.add(amount) : balance.subtract(amount)).doubleValue());
        order.addProperty("status", "done");
        JsonObject user = state.find("users", "id", custId);
        JsonObject record = new JsonObject();
        record.addProperty("id", "money-" + state.newId());
        record.addProperty("custId", custId);
        record.addProperty("bankAccount", user.get("bankAccount").getAsString());
        record.addProperty("kind", order.get("kind").getAsString());
        record.addProperty("amount", amount.doubleValue());
        record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        state.table("moneyRecords").add(record);
        return FalconServer.Raw.redirect(server.baseUrl() + (recharge
                ? "appAccount/appBank/rechargeRet?rechargeMoneyStatus=0000" : "appAccount/appBank/appWithdrawBack"));
    }

    /** Records of the depository account between two days; type 1 recharges, 2 withdrawals, 3 both. */
    private JsonObject records(String bankAccount, String start, String end, String type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        Date from;
        Date to;
        try {
            from = format.parse(start);
            to = format.parse(end);
        } catch (ParseException e) {
            return State.answer(0, "日期格式不正确");
        }
        if (from.after(to)) {
            return State.answer(0, "开始时间不能晚于结束时间");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : state.table("moneyRecords")) {
            String kind = row.get("kind").getAsString();
            if (!row.get("bankAccount").getAsString().equals(bankAccount)
                    || (type.equals("1") && !kind.equals("recharge")) || (type.equals("2") && !kind.equals("withdraw"))) {
                continue;
            }
            String date = row.get("date").getAsString();
            if (date.compareTo(start) < 0 || date.compareTo(end) > 0) {
                continue;
            }
            JsonObject record = new JsonObject();
            String amount = new BigDecimal(row.get("amount").getAsString()).setScale(2).toPlainString();
            record.addProperty("BILL_AMS", kind.equals("recharge") ? "+" : "-");
            record.addProperty("BILL_AMT", amount);
            record.addProperty("DESLINE1", kind.equals("recharge") ? "充值" : "提现");
            record.addProperty("HS_INPD", date);
            data.add(record);
        }
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    private JsonObject emailSetting(String custId) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        JsonObject setting = state.find("emailSettings", "custId", custId);
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("custId", custId);
            setting.addProperty("setId", "money-" + state.newId());
            setting.addProperty("status", "0");
            state.table("emailSettings").add(setting);
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("custInfoId", user.get("custInfoId").getAsString());
        answer.addProperty("emailVerify", user.get("emailVerify").getAsString());
        answer.addProperty("setId", setting.get("setId").getAsString());
        answer.addProperty("status", setting.get("status").getAsString());
        return answer;
    }
}
