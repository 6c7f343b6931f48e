/*
 * Part of the stand-in server (see FalconServer): red packets, rate coupons, vouchers and
 * experience money; the account safety centre and the depository bank's gateway pages.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class SafetyEndpoints {

    private final State state;

    private SafetyEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        server.state().load("seed-safety.json");
        final SafetyEndpoints endpoints = new SafetyEndpoints(server.state());
        server.route("appVirtualMoney/virtualMoneys", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.virtualMoneys(r.param("custId"), r.param("type"),
                        r.intParam("pageNo", 1), r.intParam("pageSize", 10));
            }
        });
        server.route("appVirtualMoney/receiveRed", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.receiveRed(r.param("id"), r.param("amount"), r.param("cardNbrIn"), r.param("bankVerify"));
            }
        });
        server.route("appAccount/mobile/sendBankMobileCode", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.sendBankSms(r.param("phone"), r.param("type"));
            }
        });
        server.route("appAccount/appBank/appCertificationBindCard", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.openAccount(r);
            }
        });
        server.route("appAccount/appBank/checkAccountOpen", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.checkAccountOpen(r.param("custId"), r.param("idNo"));
            }
        });
        server.route("appAccount/appBank/appBindBankCard", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.changeCard(r, r.param("oldCustBankMobile"), false);
            }
        });
        server.route("appAccount/appBank/appModifyBindCard", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.changeCard(r, r.param("newCustBankMobile"), true);
            }
        });
        server.route("appAccount/appBank/appChangeBindCardValid", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.changeCardValid(r.param("custId"), r.param("bankAccount"));
            }
        });
        server.route("appAccount/appBank/appBindCardPage", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.bankPage(endpoints.user("id", r.param("custId"), r.param("bankAccount")), "bindCard", "data", r, null);
            }
        });
        server.route("appAccount/appBank/checkBindCard", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.checkBindCard(r.param("custId"), r.param("oldBindCard"));
            }
        });
        server.route("appAccount/appBank/appGetSetWithdrawPwHtml", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.bankPage(endpoints.user("id", r.param("custId"), r.param("bankAccount")), "setPassword", "setWithdrawPwHtml", r, null);
            }
        });
        server.route("appAccount/appBank/appReSetWithdrawPwHtml", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.bankPage(endpoints.user("id", r.param("custId"), r.param("bankAccount")), "resetPassword", "setWithdrawPwHtml", r,
                        endpoints.checkBankSms(r.param("lastSrvAuthCode"), r.param("smsCode"), null));
            }
        });
        server.route("appAccount/appBank/autoSignVerify", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.bankPage(endpoints.user("id", r.param("custId"), r.param("bankAccount")), "autoBid", "autoSignApplyHtml", r,
                        endpoints.checkBankSms(r.param("lastSrvAuthCode"), r.param("smsCode"), null));
            }
        });
        server.route("appTransfer/appTransferSign", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject user = endpoints.state.find("users", "custInfoId", r.param("custInfoId"));
                return endpoints.bankPage(user == null ? null : endpoints.user("id", user.get("id").getAsString(), user.get("bankAccount").getAsString()),
                        "autoTransfer", "transferApplayHtml", r, endpoints.checkBankSms(r.param("lastSrvAuthCode"), r.param("smsCode"), null));
            }
        });
        server.route("appAccount/appBank/paymentAuth", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject user = endpoints.state.find("users", "custInfoId", r.param("custInfoId"));
                return endpoints.bankPage(user == null ? null : endpoints.user("id", user.get("id").getAsString(), r.param("accountId")),
                        "paymentAuth", "data", r, null);
            }
        });
        server.route("bank/gateway", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.gateway(r);
            }
        });
        FalconServer.Endpoint bankReturn = new FalconServer.Endpoint() {
            public Object handle(Request r) {
                boolean done = "1".equals(r.param("accountOpenStatus")) || "1".equals(r.param("bindCardStatus")) || r.path.endsWith("Success.jsp");
                return FalconServer.Raw.html("<html><body><p>" + (done ? "操作成功" : "操作失败") + "</p></body></html>");
            }
        };
        server.route("appAccount/appBank/accountOpenRetUrl", bankReturn);
        server.route("appAccount/appBank/bindCardPageRetUrl", bankReturn);
        server.route("bank/operationSuccess.jsp", bankReturn);
        server.route("bank/operationFail.jsp", bankReturn);
        server.route("appAccount/appChangeLoginPw", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.changeLoginPassword(r.param("custId"), r.param("oldPw"), r.param("newPw"));
            }
        });
        server.route("appCertification/appChangeRegisterMobile", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.changeMobile(r.param("custId"), r.param("mobile"));
            }
        });
        server.route("appCertification/appSendMail", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.sendMail(r.param("userName"), r.param("email"), r.server.baseUrl());
            }
        });
        server.route("appCertification/activateMail", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject mail = endpoints.state.find("mails", "token", r.param("token"));
                JsonObject user = mail == null ? null : endpoints.state.find("users", "id", mail.get("custId").getAsString());
                if (user == null || !mail.get("email").getAsString().equals(user.get("custEmail").getAsString())) {
                    return FalconServer.Raw.html("<html><body><p>链接已失效</p></body></html>");
                }
                user.addProperty("emailVerify", 1);
                return FalconServer.Raw.html("<html><body><p>邮箱认证成功</p></body></html>");
            }
        });
        server.route("appAccount/appReset/appReElectronicPh", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.changeBankMobile(r);
            }
        });
    }

    // ---- red packets (kind 1), vouchers (2), experience money (3), rate coupons (4) ----

    private JsonObject virtualMoneys(String custId, String kind, int pageNo, int pageSize) {
        if (state.find("users", "id", custId) == null) {
            return State.answer(0, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table("virtualMoneys")) {
            if (row.get("custId").getAsString().equals(custId) && row.get("kind").getAsString().equals(kind)) {
                rows.add(row);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : State.page(rows, Math.max(pageNo, 1), Math.max(pageSize, 1))) {
            JsonObject row = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "amount", "rate", "type", "createTime", "expireTime"}) {
                item.add(field, row.get(field));
            }
            item.addProperty("status", status(row));
            item.addProperty("dataPoor", String.valueOf(Math.max(0, daysLeft(row))));
            data.add(item);
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("total", rows.size());
        answer.add("data", data);
        return answer;
    }

    /** "2" used, "0" expired, "1" usable. */
    private static String status(JsonObject row) {
        String status = row.get("status").getAsString();
        return "1".equals(status) && daysLeft(row) < 0 ? "0" : status;
    }

    private static long daysLeft(JsonObject row) {
        try {
            Date expire = new SimpleDateFormat("yyyy-MM-dd").parse(row.get("expireTime").getAsString());
            long millis = expire.getTime() + TimeUnit.DAYS.toMillis(1) - System.currentTimeMillis();
            return millis < 0 ? -1 : TimeUnit.MILLISECONDS.toDays(millis);
        } catch (ParseException e) {
            return -1;
        }
    }

    private JsonObject receiveRed(String id, String amount, String card, String bankVerify) {
        JsonObject packet = state.find("virtualMoneys", "id", id);
        if (packet == null || !"1".equals(packet.get("kind").getAsString())) {
            return State.answer(0, "红包不存在");
        }
        JsonObject user = state.find("users", "id", packet.get("custId").getAsString());
        if (!"1".equals(bankVerify) || user.get("bankVerify").getAsInt() != 1 || card.isEmpty()
                || !card.equals(user.get("bankAccount").getAsString())) {
            return State.answer(0, "请先激活存管账户");
        }
        String status = status(packet);
        if ("2".equals(status)) {
            return State.answer(0, "该红包已领取");
        }
        if ("0".equals(status)) {
            return State.answer(0, "该红包已过期");
        }
        double value = Double.parseDouble(packet.get("amount").getAsString());
        try {
            if (Math.abs(Double.parseDouble(amount) - value) > 0.001) {
                return State.answer(0, "红包金额不符");
            }
        } catch (NumberFormatException e) {
            return State.answer(0, "红包金额不符");
        }
        packet.addProperty("status", "2");
        JsonObject account = state.find("accounts", "custId", user.get("id").getAsString());
        account.addProperty("availableBalance", account.get("availableBalance").getAsDouble() + value);
        return State.answer(1, "领取成功");
    }

    // ---- the account safety centre ----

    private static final String MOBILE_PATTERN = "^1[3-9]\\d{9}$";
    private static final String CARD_PATTERN = "^\\d{16,19}$";

    /** The user with that field, whose bank account is the given one; null when either fails. */
    JsonObject user(String field, String value, String bankAccount) {
        JsonObject user = state.find("users", field, value);
        if (user == null || user.get("bankVerify").getAsInt() != 1 || !user.get("bankAccount").getAsString().equals(bankAccount)) {
            return null;
        }
        return user;
    }

    /** A mainland resident ID: 18 characters, a real birth date and the ISO 7064 check digit. */
    static boolean validId(String id) {
        if (!id.matches("^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private JsonObject sendBankSms(String phone, String type) {
        if (!phone.matches(MOBILE_PATTERN)) {
            return State.answer(0, "手机号码格式不正确");
        }
        if (!type.matches("[1-7]")) {
            return State.answer(0, "业务类型不正确");
        }
        if (type.equals("5") && !reservedMobile(phone)) {
            return State.answer(0, "该手机号不是银行预留手机号");
        }
        state.sendSmsCode(phone);
        JsonObject sms = new JsonObject();
        sms.addProperty("srvAuthCode", "safety-sms-" + state.newId());
        sms.addProperty("mobile", phone);
        sms.addProperty("type", type);
        state.table("bankSms").add(sms);
        JsonObject answer = State.answer(1, "发送成功");
        JsonObject data = new JsonObject();
        data.add("srvAuthCode", sms.get("srvAuthCode"));
        data.add("mobile", sms.get("mobile"));
        answer.add("data", data);
        return answer;
    }

    /** Whether the mobile is the bank's reserved mobile of an opened depository account (a recharge's code goes only there). */
    private boolean reservedMobile(String phone) {
        for (JsonObject user : state.table("users")) {
            if (user.get("bankVerify").getAsInt() == 1 && user.has("bindCardMobile") && phone.equals(user.get("bindCardMobile").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The bank's SMS check: null when the code matches the one sent with that srvAuthCode (to that mobile, if given). */
    String checkBankSms(String srvAuthCode, String smsCode, String mobile) {
        JsonObject sms = state.find("bankSms", "srvAuthCode", srvAuthCode);
        if (sms == null || (mobile != null && !mobile.equals(sms.get("mobile").getAsString()))) {
            return "请先获取短信验证码";
        }
        if (!smsCode.equals(state.smsCode(sms.get("mobile").getAsString()))) {
            return "短信验证码错误";
        }
        state.table("bankSms").remove(sms);
        return null;
    }

    private JsonObject openAccount(Request r) {
        JsonObject user = state.find("users", "id", r.param("custId"));
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (user.get("bankVerify").getAsInt() == 1) {
            return State.answer(0, "存管账户已激活");
        }
        String name = r.param("custName");
        String ic = r.param("custIc").toUpperCase();
        String mobile = r.param("custBindCardMobile");
        if (!name.matches("^[\\u4e00-\\u9fa5·]{2,15}$")) {
            return State.answer(0, "真实姓名格式不正确");
        }
        if (!validId(ic)) {
            return State.answer(0, "身份证号码格式不正确");
        }
        JsonObject holder = state.find("users", "custIc", ic);
        if (holder != null && holder != user && holder.get("bankVerify").getAsInt() == 1) {
            return State.answer(0, "该身份证号已开户");
        }
        if (!mobile.matches(MOBILE_PATTERN)) {
            return State.answer(0, "手机号码格式不正确");
        }
        JsonObject order = order("openAccount", user);
        order.addProperty("custName", name);
        order.addProperty("custIc", ic);
        order.addProperty("mobile", mobile);
        JsonObject answer = State.answer(1, "");
        answer.addProperty("data", form(r.server.baseUrl(), order, "银行卡号", "cardNo"));
        return answer;
    }

    private JsonObject order(String service, JsonObject user) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "safety-order-" + state.newId());
        order.addProperty("service", service);
        order.add("custId", user.get("id"));
        order.addProperty("done", false);
        state.table("bankOrders").add(order);
        return order;
    }

    /** The bank's page: a form posting the order and the field the customer fills in to the bank's gateway. */
    private static String form(String base, JsonObject order, String label, String input) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body>")
                .append("<form id=\"bank\" method=\"post\" action=\"").append(base).append("bank/gateway\">")
                .append("<input type=\"hidden\" name=\"orderId\" value=\"").append(order.get("orderId").getAsString()).append("\"/>");
        if (input != null) {
            html.append("<label>").append(label).append("</label><input type=\"")
                    .append(input.equals("password") ? "password" : "text").append("\" name=\"").append(input).append("\"/>");
        }
        html.append("<button type=\"submit\">确定</button></form>")
                .append("<script>function jump(){").append(input == null ? "document.getElementById('bank').submit();" : "")
                .append("}</script></body></html>");
        return html.toString();
    }

    /** Opens a bank page for a user whose depository account is open (and, past the first steps, with a trade password). */
    JsonObject bankPage(JsonObject user, String service, String field, Request r, String smsError) {
        if (user == null) {
            return State.answer(0, "存管账户信息不正确，请先激活存管账户");
        }
        if (smsError != null) {
            return State.answer(0, smsError);
        }
        boolean needsPassword = !service.equals("setPassword") && !service.equals("resetPassword") && !service.equals("bindCard");
        if (needsPassword && !"1".equals(user.get("withdrawPwStatus").getAsString())) {
            return State.answer(0, "请先设置存管账户密码");
        }
        if (service.equals("setPassword") && "1".equals(user.get("withdrawPwStatus").getAsString())) {
            return State.answer(0, "交易密码已设置");
        }
        String flag = service.equals("autoBid") ? "automaticSignVerify" : service.equals("autoTransfer") ? "transferSignVerify"
                : service.equals("paymentAuth") ? "paymentAuthVerify" : null;
        if (flag != null && user.get(flag).getAsInt() == 1) {
            return State.answer(0, "已签约，无需重复操作");
        }
        JsonObject order = order(service, user);
        order.add("oldBindCard", user.get("bankAccount"));
        boolean password = service.endsWith("Password");
        JsonObject answer = State.answer(1, "");
        answer.addProperty(field, form(r.server.baseUrl(), order, password ? "交易密码（6位数字）" : service.equals("bindCard") ? "新银行卡号" : null,
                password ? "password" : service.equals("bindCard") ? "cardNo" : null));
        return answer;
    }

    /** The depository bank: applies the order the page was made for and sends the customer back to the return address. */
    private Object gateway(Request r) {
        String base = r.server.baseUrl();
        JsonObject order = state.find("bankOrders", "orderId", r.param("orderId"));
        if (order == null || order.get("done").getAsBoolean()) {
            return FalconServer.Raw.html("<html><body><p>订单不存在或已处理</p></body></html>");
        }
        JsonObject user = state.find("users", "id", order.get("custId").getAsString());
        String service = order.get("service").getAsString();
        String card = r.param("cardNo");
        if ((service.equals("openAccount") || service.equals("bindCard")) && !card.matches(CARD_PATTERN)) {
            order.addProperty("done", true);
            order.addProperty("retMsg", "银行卡号格式不正确");
            return FalconServer.Raw.redirect(service.equals("openAccount")
                    ? base + "appAccount/appBank/accountOpenRetUrl?accountOpenStatus=0"
                    : base + "appAccount/appBank/bindCardPageRetUrl?bindCardStatus=0&oldBindCard=" + order.get("oldBindCard").getAsString());
        }
        if (service.endsWith("Password") && !r.param("password").matches("^\\d{6}$")) {
            return FalconServer.Raw.redirect(base + "bank/operationFail.jsp");
        }
        order.addProperty("done", true);
        switch (service) {
            case "openAccount":
                user.addProperty("custName", order.get("custName").getAsString());
                user.addProperty("custIc", order.get("custIc").getAsString());
                user.addProperty("bindCardMobile", order.get("mobile").getAsString());
                user.addProperty("bankAccount", card);
                user.addProperty("fyAccount", "91000000000" + user.get("id").getAsString());
                user.addProperty("bankVerify", 1);
                user.addProperty("realnameVerify", 1);
                user.addProperty("fyVerify", 1);
                user.addProperty("bindCardState", 1);
                return FalconServer.Raw.redirect(base + "appAccount/appBank/accountOpenRetUrl?accountOpenStatus=1");
            case "bindCard":
                user.addProperty("bankAccount", card);
                user.addProperty("bindCardState", 1);
                return FalconServer.Raw.redirect(base + "appAccount/appBank/bindCardPageRetUrl?bindCardStatus=1&oldBindCard="
                        + order.get("oldBindCard").getAsString());
            case "setPassword":
            case "resetPassword":
                user.addProperty("withdrawPwStatus", "1");
                user.addProperty("tradePassword", r.param("password"));
                break;
            case "autoBid":
                user.addProperty("automaticSignVerify", 1);
                break;
            case "autoTransfer":
                user.addProperty("transferSignVerify", 1);
                break;
            case "paymentAuth":
                user.addProperty("paymentAuthVerify", 1);
                break;
            default:
                break;
        }
        return FalconServer.Raw.redirect(base + "bank/operationSuccess.jsp");
    }

    private JsonObject checkAccountOpen(String custId, String idNo) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (user.get("bankVerify").getAsInt() == 1 && user.get("custIc").getAsString().equalsIgnoreCase(idNo)) {
            return State.answer(1, "激活成功");
        }
        for (JsonObject order : state.table("bankOrders")) {
            if (isOrder(order, custId, "openAccount")
                    && !order.get("done").getAsBoolean()) {
                return State.answer(2, "处理中");
            }
        }
        return refusal("存管账户未激活", custId, "openAccount");
    }

    private JsonObject checkBindCard(String custId, String oldBindCard) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (!user.get("bankAccount").getAsString().equals(oldBindCard) && user.has("bindCardState") && user.get("bindCardState").getAsInt() == 1) {
            return State.answer(1, "修改绑定卡成功");
        }
        for (JsonObject order : state.table("bankOrders")) {
            if (isOrder(order, custId, "bindCard")
                    && !order.get("done").getAsBoolean()) {
                return State.answer(2, "处理中");
            }
        }
        return refusal("绑定卡未修改", custId, "bindCard");
    }

    /** The check's answer while the bank has not done the service: with the reason of its last refusal, if any. */
    private JsonObject refusal(String info, String custId, String service) {
        JsonObject answer = State.answer(0, info);
        answer.addProperty("retCode", "");
        answer.addProperty("retMsg", "");
        for (JsonObject order : state.table("bankOrders")) {
            if (isOrder(order, custId, service) && order.has("retMsg")) {
                answer.addProperty("retCode", "CE0001");
                answer.add("retMsg", order.get("retMsg"));
            }
        }
        return answer;
    }

    private JsonObject changeCardValid(String custId, String bankAccount) {
        JsonObject user = user("id", custId, bankAccount);
        if (user == null) {
            return State.answer(0, "存管账户信息不正确，是否重新绑定银行卡？");
        }
        if (!"1".equals(user.get("withdrawPwStatus").getAsString())) {
            return State.answer(0, "请先设置存管账户密码");
        }
        if (MoneyEndpoints.pendingOrder(state, custId)) {
            return State.answer(0, "您有处理中的充值或提现，暂不能修改银行卡");
        }
        return State.answer(1, "");
    }

    /** Binding mode (the bank's reserved mobile stays) or edit mode (it may change). */
    private JsonObject changeCard(Request r, String mobile, boolean edit) {
        JsonObject user = user("id", r.param("custId"), r.param("bankAccount"));
        if (user == null) {
            return State.answer(0, "存管账户信息不正确");
        }
        String card = r.param("newCustBindCard");
        if (!card.matches(CARD_PATTERN)) {
            return State.answer(0, "银行卡号格式不正确");
        }
        if (card.equals(user.get("bankAccount").getAsString())) {
            return State.answer(0, "新卡号不能与原卡号相同");
        }
        if (!mobile.matches(MOBILE_PATTERN)) {
            return State.answer(0, "手机号码格式不正确");
        }
        String smsError = checkBankSms(r.param("lastSrvAuthCode"), r.param("smsCode"), mobile);
        if (smsError != null) {
            return State.answer(0, smsError);
        }
        user.addProperty("bankAccount", card);
        user.addProperty("bindCardMobile", mobile);
        user.addProperty("bindCardState", 1);
        JsonObject answer = State.answer(1, edit ? "修改绑定成功" : "绑定成功");
        answer.addProperty("bankAccount", card);
        return answer;
    }

    private JsonObject changeLoginPassword(String custId, String oldPw, String newPw) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (!user.get("password").getAsString().equals(oldPw)) {
            return State.answer(0, "原密码错误");
        }
        if (!newPw.matches("^(?![^a-zA-Z]+$)(?!\\D+$).{6,16}$")) {
            return State.answer(0, "密码格式不正确");
        }
        if (newPw.equals(oldPw)) {
            return State.answer(0, "新密码不能与原密码相同");
        }
        user.addProperty("password", newPw);
        return State.answer(1, "密码修改成功");
    }

    private JsonObject changeMobile(String custId, String mobile) {
        JsonObject user = state.find("users", "id", custId);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (!mobile.matches(MOBILE_PATTERN)) {
            return State.answer(0, "手机号码格式不正确");
        }
        if (state.find("users", "mobile", mobile) != null) {
            return State.answer(0, "该手机号已被使用");
        }
        if (state.smsCode(mobile) == null) {
            return State.answer(0, "请先验证手机号");
        }
        user.addProperty("mobile", mobile);
        user.addProperty("mobileVerify", 1);
        return State.answer(1, "修改成功");
    }

    private JsonObject sendMail(String username, String email, String base) {
        JsonObject user = state.find("users", "username", username);
        if (user == null) {
            return State.answer(0, "用户不存在");
        }
        if (!email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            return State.answer(0, "邮箱格式不正确");
        }
        JsonObject holder = state.find("users", "custEmail", email);
        if (holder != null && holder != user) {
            return State.answer(0, "该邮箱已被使用");
        }
        user.addProperty("custEmail", email);
        user.addProperty("emailVerify", 0);
        JsonObject mail = new JsonObject();
        mail.addProperty("token", "safety-mail-" + state.newId());
        mail.add("custId", user.get("id"));
        mail.addProperty("email", email);
        mail.addProperty("link", base + "appCertification/activateMail?token=" + mail.get("token").getAsString());
        state.table("mails").add(mail);
        return State.answer(1, "发送成功");
    }

    private JsonObject changeBankMobile(Request r) {
        JsonObject user = user("custInfoId", r.param("custInfoId"), r.param("bankAccount"));
        if (user == null) {
            return State.answer(0, "存管账户信息不正确");
        }
        String mobile = r.param("mobile");
        if (!mobile.matches(MOBILE_PATTERN)) {
            return State.answer(0, "手机号码格式不正确");
        }
        if (mobile.equals(user.get("bindCardMobile").getAsString())) {
            return State.answer(0, "新手机号不能与原手机号相同");
        }
        String smsError = checkBankSms(r.param("lastSrvAuthCode"), r.param("smsCode"), mobile);
        if (smsError != null) {
            return State.answer(0, smsError);
        }
        user.addProperty("bindCardMobile", mobile);
        return State.answer(1, "修改成功");
    }

    /** Whether the bank order is one of the safety centre's (the money and invest orders share the table) for that service. */
    private static boolean isOrder(JsonObject order, String custId, String service) {
        return order.has("service") && order.get("custId").getAsString().equals(custId)
                && service.equals(order.get("service").getAsString());
    }
}
