/*
 * Part of the stand-in server (see FalconServer): the home page (appIndex/list), computed from the
 * banners (seed-home.json), the direct products, the fixed plans and the transfer listings.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

class HomeEndpoints {

    private static final String[] BANNER_FIELDS = {"imgurl", "link", "needLogin", "shareStatus", "shareLink",
            "shareContent", "shareTitle", "controlAddress"};

    private final State state;

    private HomeEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        server.state().load("seed-home.json");
        final HomeEndpoints endpoints = new HomeEndpoints(server.state());
        server.route("appIndex/list", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.home();
            }
        });
    }

    private JsonObject home() {
        JsonObject answer = State.answer(1, "");
        answer.add("bannel", banners());
        answer.add("investInfo", investCards());
        answer.add("fixedInvestInfo", fixedPlanCard());
        answer.add("transferInfo", transferCard());
        answer.add("newHands", new JsonArray());
        return answer;
    }

    /** The banners shown (status 1), in their sort order. */
    private JsonArray banners() {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : state.table("banners")) {
            if (row.get("status").getAsInt() == 1) {
                shown.add(row);
            }
        }
        Collections.sort(shown, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt());
            }
        });
        JsonArray banners = new JsonArray();
        for (JsonObject row : shown) {
            JsonObject banner = new JsonObject();
            for (String field : BANNER_FIELDS) {
                banner.add(field, row.get(field));
            }
            banners.add(banner);
        }
        return banners;
    }

    /** One card per productType among the products on sale (tradeStatus 0): its rate and period ranges. */
    private JsonArray investCards() {
        TreeMap<Integer, List<JsonObject>> byType = new TreeMap<>();
        for (JsonObject product : state.table("products")) {
            if (product.get("tradeStatus").getAsInt() != 0) {
                continue;
            }
            int type = product.get("productType").getAsInt();
            if (!byType.containsKey(type)) {
                byType.put(type, new ArrayList<JsonObject>());
            }
            byType.get(type).add(product);
        }
        JsonArray cards = new JsonArray();
        for (List<JsonObject> products : byType.values()) {
            JsonObject first = products.get(0);
            JsonObject card = new JsonObject();
            card.addProperty("id", first.get("id").getAsString());
            card.addProperty("productType", first.get("productType").getAsString());
            for (String field : new String[]{"crmOrderId", "prdId", "prdTypeName", "rate", "periods", "contractMoney",
                    "activitiesRate", "payment", "tradeStatus", "hasInvestAmt", "progress"}) {
                card.add(field, first.get(field));
            }
            card.add("proNumber", first.get("prdNumber"));
            card.add("proName", first.get("prdName"));
            card.addProperty("rateDown", min(products, "rate"));
            card.addProperty("rateUp", max(products, "rate"));
            card.addProperty("persiodDown", (int) min(products, "periods"));
            card.addProperty("persiodUp", (int) max(products, "periods"));
            cards.add(card);
        }
        return cards;
    }

    /** The fixed plans on sale together, or null when none is. */
    private JsonObject fixedPlanCard() {
        List<JsonObject> plans = onSale("fixedPlans", "tradeStatus");
        if (plans.isEmpty()) {
            return null;
        }
        JsonObject card = new JsonObject();
        card.addProperty("rateDown", min(plans, "rateDown"));
        card.addProperty("rateUp", max(plans, "rateUp"));
        card.addProperty("assignmentPeriodStr", range(plans, "periods") + "个月");
        card.addProperty("lockUpPeriodStr", "锁定期" + range(plans, "lockUpPeriod") + "个月");
        card.addProperty("notifyStr", (int) min(plans, "minAmount") + "元起投");
        return card;
    }

    /** The transfer listings on sale together, or null when none is. */
    private JsonObject transferCard() {
        List<JsonObject> listings = onSale("listings", "status");
        if (listings.isEmpty()) {
            return null;
        }
        JsonObject card = new JsonObject();
        card.addProperty("rateDown", min(listings, "realyRate"));
        card.addProperty("rateUp", max(listings, "realyRate"));
        card.addProperty("periodDesc", "剩余" + range(listings, "transferPeriod") + "期");
        return card;
    }

    private List<JsonObject> onSale(String table, String statusField) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table(table)) {
            if (row.get(statusField).getAsInt() == 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String range(List<JsonObject> rows, String field) {
        int low = (int) min(rows, field);
        int high = (int) max(rows, field);
        return low == high ? String.valueOf(low) : low + "~" + high;
    }

    private static double min(List<JsonObject> rows, String field) {
        double min = Double.MAX_VALUE;
        for (JsonObject row : rows) {
            min = Math.min(min, row.get(field).getAsDouble());
        }
        return min;
    }

    private static double max(List<JsonObject> rows, String field) {
        double max = -Double.MAX_VALUE;
        for (JsonObject row : rows) {
            max = Math.max(max, row.get(field).getAsDouble());
        }
        return max;
    }
}
