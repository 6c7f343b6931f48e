/*
 * Part of the stand-in server (see FalconServer): red packets, rate coupons, vouchers and
 * experience money; the account safety centre and the depository bank's gateway pages.
 */
package standin.server;

import com.google.gson.JsonArray;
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
        long from = (long) (Math.max(pageNo, 1) - 1) * Math.max(pageSize, 1);
        for (long i = from; i < rows.size() && i < from + Math.max(pageSize, 1); i++) {
            JsonObject row = rows.get((int) i);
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
}
