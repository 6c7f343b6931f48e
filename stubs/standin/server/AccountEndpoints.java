/*
 * Part of the stand-in server (see FalconServer): accounts: log in, register, the SMS codes, the
 * forgotten password, the first-hint report.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

class AccountEndpoints {

    private static final String MOBILE_PATTERN = "^1[3-9]\\d{9}$";

    /** Mobiles whose last SMS code was checked, until they register or reset the password. */
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final State state;

    private AccountEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        final AccountEndpoints endpoints = new AccountEndpoints(server.state());
        server.route("appAccount/appLogin", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.login(r.param("username"), r.param("password"));
            }
        });
        server.route("appAccount/appGetUser", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject user = endpoints.state.find("users", "id", r.param("custId"));
                return user == null ? State.answer(0, "用户不存在") : endpoints.userAnswer(user);
            }
        });
        server.route("appAccount/appChkUserMobile", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.state.find("users", "mobile", r.param("mobile")) == null
                        ? State.answer(1, "该手机号可以注册") : State.answer(0, "该手机号已注册");
            }
        });
        server.route("appAccount/appChkPwdMobile", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.state.find("users", "mobile", r.param("mobile")) != null
                        ? State.answer(1, "") : State.answer(0, "该手机号未注册");
            }
        });
        server.route("appAccount/mobile/sendCode", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                String phone = r.param("phone");
                if (!phone.matches(MOBILE_PATTERN)) {
                    return State.answer(0, "手机号码格式不正确");
                }
                endpoints.state.sendSmsCode(phone);
                return State.answer(1, "发送成功");
            }
        });
        server.route("appAccount/mobile/chkCode", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.checkCode(r.param("phone"), r.param("code"));
            }
        });
        server.route("appAccount/chkSpreadingCode", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject manager = endpoints.state.find("managers", "jobNumber", r.param("spreadingCode"));
                if (manager == null) {
                    return State.answer(0, "经理编号不存在");
                }
                JsonObject answer = State.answer(1, "");
                answer.add("realName", manager.get("realName"));
                return answer;
            }
        });
        server.route("appAccount/appRegister", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.register(r);
            }
        });
        server.route("appAccount/appUpdatePwd", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.updatePassword(r.param("phone"), r.param("password"));
            }
        });
        server.route("appAccount/firstHint", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                JsonObject user = endpoints.state.find("users", "id", r.param("custId"));
                if (user == null) {
                    return State.answer(0, "用户不存在");
                }
                user.addProperty("firstHintStatus", r.param("firstHintStatus"));
                return State.answer(1, "");
            }
        });
    }

    private JsonObject login(String account, String password) {
        JsonObject user = state.find("users", "username", account);
        if (user == null) {
            user = state.find("users", "mobile", account);
        }
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return State.answer(0, "用户名或密码错误");
        }
        user.addProperty("loginNum", user.get("loginNum").getAsInt() + 1);
        user.addProperty("lastLoginTime", now());
        return userAnswer(user);
    }

    private JsonObject checkCode(String phone, String code) {
        String sent = state.smsCode(phone);
        if (sent == null || !sent.equals(code)) {
            return State.answer(0, "短信验证码错误");
        }
        verifiedMobiles.add(phone);
        return State.answer(1, "");
    }

    private JsonObject register(Request r) {
        String mobile = r.param("mobile");
        String username = r.param("username");
        String password = r.param("pwd");
        if (!verifiedMobiles.contains(mobile)) {
            return State.answer(0, "请先验证手机号");
        }
        if (state.find("users", "mobile", mobile) != null) {
            return State.answer(0, "该手机号已注册");
        }
        if (!username.matches("[a-zA-Z][a-zA-Z0-9_]{3,15}")) {
            return State.answer(0, "用户名格式不正确");
        }
        if (state.find("users", "username", username) != null) {
            return State.answer(0, "该用户名已被使用");
        }
        if (!password.matches("^(?![^a-zA-Z]+$)(?!\\D+$).{6,16}$")) {
            return State.answer(0, "密码格式不正确");
        }
        String referee = r.param("refereeInfoId");
        if (!referee.isEmpty() && state.find("managers", "jobNumber", referee) == null) {
            return State.answer(0, "经理编号不存在");
        }
        verifiedMobiles.remove(mobile);
        JsonObject user = new JsonObject();
        user.addProperty("id", state.newId());
        user.addProperty("custInfoId", state.newId());
        user.addProperty("username", username);
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("refereeInfoId", referee);
        user.addProperty("custSource", r.param("custSource"));
        user.addProperty("custName", "");
        user.addProperty("custIc", "");
        user.addProperty("custEmail", "");
        user.addProperty("bankAccount", "");
        user.addProperty("bindCardMobile", "");
        user.addProperty("createTime", now());
        user.addProperty("lastLoginTime", now());
        user.addProperty("loginNum", 1);
        user.addProperty("onlineLogin", 1);
        user.addProperty("mobileVerify", 1);
        user.addProperty("bankVerify", 0);
        for (String flag : new String[]{"emailVerify", "realnameVerify", "fyVerify", "transferSignVerify",
                "automaticSignVerify", "paymentAuthVerify", "evaluationFlag"}) {
            user.addProperty(flag, 0);
        }
        user.addProperty("withdrawPwStatus", "0");
        user.addProperty("firstHintStatus", "0");
        user.addProperty("activityStatus", 0);
        user.addProperty("noviceItemSendStatus", 0);
        user.addProperty("fiveCouponsSendStatus", 0);
        state.table("users").add(user);
        return userAnswer(user);
    }

    private JsonObject updatePassword(String phone, String password) {
        JsonObject user = state.find("users", "mobile", phone);
        if (user == null) {
            return State.answer(0, "该手机号未注册");
        }
        if (!verifiedMobiles.remove(phone)) {
            return State.answer(0, "请先验证手机号");
        }
        user.addProperty("password", password);
        user.addProperty("onlineLogin", 1);
        return State.answer(1, "密码修改成功");
    }

    /** The login envelope: the user without the password, its flags, and the first-hint status. */
    JsonObject userAnswer(JsonObject user) {
        JsonObject answer = State.answer(1, "");
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        answer.add("user", copy);
        answer.add("activityStatus", user.get("activityStatus"));
        answer.add("noviceItemSendStatus", user.get("noviceItemSendStatus"));
        answer.add("fiveCouponsSendStatus", user.get("fiveCouponsSendStatus"));
        JsonObject fingerGestures = new JsonObject();
        fingerGestures.add("firstHintStatus", user.get("firstHintStatus"));
        answer.add("fingerGestures", fingerGestures);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
