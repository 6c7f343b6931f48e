/*
 * Part of the stand-in server (see FalconServer): the More tab: the newest app version and its
 * download, feedback, and a device's push token from login to logout.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class MoreEndpoints {

    static final int FEEDBACK_MAX_LENGTH = 150;

    private final State state;

    private MoreEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        server.state().load("seed-more.json");
        final MoreEndpoints endpoints = new MoreEndpoints(server.state());
        server.route("appConfig/queryNewMobileVersion", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.newestVersion(r.server.baseUrl());
            }
        });
        server.route("appConfig/downloadApk", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.download(r.param("version"));
            }
        });
        server.route("appConfig/setAppConfig", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.activate(r.param("custId"), r.param("deviceToken"), r.param("deviceType"));
            }
        });
        server.route("appConfig/quitAppConfig", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.quit(r.param("deviceToken"));
            }
        });
        server.route("appPublic/appFeedBack", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.feedback(r.param("custId"), r.param("content"));
            }
        });
    }

    /** The highest version of appVersions, with the address its file downloads from. */
    private JsonObject newestVersion(String baseUrl) {
        JsonObject newest = null;
        for (JsonObject row : state.table("appVersions")) {
            if (newest == null || compare(row.get("version").getAsString(), newest.get("version").getAsString()) > 0) {
                newest = row;
            }
        }
        if (newest == null) {
            return State.answer(0, "暂无版本信息");
        }
        String version = newest.get("version").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("version", version);
        data.add("status", newest.get("status"));
        data.add("content", newest.get("content"));
        data.addProperty("url", baseUrl + "appConfig/downloadApk?version=" + version);
        JsonObject answer = State.answer(1, "");
        answer.add("data", data);
        return answer;
    }

    /** The version's package file: apkSize bytes made from the version name; counts the download. */
    private Object download(String version) {
        JsonObject row = state.find("appVersions", "version", version);
        if (row == null) {
            return new FalconServer.Raw(404, "text/plain", ("no version " + version).getBytes(StandardCharsets.UTF_8));
        }
        row.addProperty("downloads", row.get("downloads").getAsInt() + 1);
        return new FalconServer.Raw(200, "application/vnd.android.package-archive",
                apkBytes(version, row.get("apkSize").getAsInt()));
    }

    /** The content the download of that version serves. */
    static byte[] apkBytes(String version, int size) {
        byte[] name = ("falcon-" + version + ";").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = name[i % name.length];
        }
        return bytes;
    }

    /** Login: the device's push token receives the user's messages (one user per device). */
    private JsonObject activate(String custId, String deviceToken, String deviceType) {
        quit(deviceToken);
        JsonObject device = new JsonObject();
        device.addProperty("custId", custId);
        device.addProperty("deviceToken", deviceToken);
        device.addProperty("deviceType", deviceType);
        state.table("devices").add(device);
        return State.answer(1, "");
    }

    /** Logout: the device's push token no longer receives the user's messages. */
    private JsonObject quit(String deviceToken) {
        for (Iterator<JsonObject> it = state.table("devices").iterator(); it.hasNext(); ) {
            JsonObject device = it.next();
            if (device.has("deviceToken") && device.get("deviceToken").getAsString().equals(deviceToken)) {
                it.remove();
            }
        }
        return State.answer(1, "退出成功");
    }

    /** Keeps the user's feedback; a logged-out user (no custId) may send one too. */
    private JsonObject feedback(String custId, String content) {
        if (content.trim().isEmpty()) {
            return State.answer(0, "请填写反馈内容");
        }
        if (content.length() > FEEDBACK_MAX_LENGTH) {
            return State.answer(0, "反馈内容不能超过" + FEEDBACK_MAX_LENGTH + "字");
        }
        if (!custId.isEmpty() && state.find("users", "id", custId) == null) {
            return State.answer(0, "用户不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId());
        row.addProperty("custId", custId);
        row.addProperty("content", content);
        row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        state.table("feedbacks").add(row);
        return State.answer(1, "提交成功");
    }

    /** Compares dotted versions part by part as numbers ("2.10.0" is above "2.9.1"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
