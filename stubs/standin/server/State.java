/*
 * Part of the stand-in server (see FalconServer): its in-memory state. Each table is a list of
 * JSON records, seeded from seed.json; the SMS gateway's codes are kept here for runs and tests.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    static State seeded() {
        State state = new State();
        state.load("seed.json");
        state.load("seed-market.json");
        return state;
    }

    /** Adds the records of a seed file beside this class to the tables it names. */
    public void load(String resource) {
        Reader reader = new InputStreamReader(State.class.getResourceAsStream(resource), StandardCharsets.UTF_8);
        JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            List<JsonObject> rows = table(entry.getKey());
            for (JsonElement row : (JsonArray) entry.getValue()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    /** The table of that name; an unknown name gives a new empty one. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first record whose field has that value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** The SMS gateway: makes and keeps a new six-digit code for the mobile. */
    public String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to the mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * The rows of the 1-based page of that size; a page before the first or after the last is
     * empty.
     */
    public static JsonArray page(List<JsonObject> rows, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        long from = Math.max(0, (long) (pageNo - 1) * pageSize);
        for (long i = from; i < rows.size() && i < (long) pageNo * pageSize; i++) {
            page.add(rows.get((int) i));
        }
        return page;
    }

    /** An answer with the app's envelope. */
    public static JsonObject answer(int responseCode, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", responseCode);
        answer.addProperty("info", info);
        return answer;
    }
}
