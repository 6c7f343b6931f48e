/*
 * Part of the stand-in server (see FalconServer): the Finance tab's lists: fixed-term plans,
 * direct products by type and the transfer market, each sorted and paged as the request asks.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FinanceEndpoints {

    private final State state;

    private FinanceEndpoints(State state) {
        this.state = state;
    }

    static void register(FalconServer server) {
        server.state().load("seed-finance.json");
        final FinanceEndpoints endpoints = new FinanceEndpoints(server.state());
        server.route("appFixation/appFixationList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.fixedPlans(r);
            }
        });
        server.route("appInvest/appInvestList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.products(r);
            }
        });
        server.route("appTransfer/transferList", new FalconServer.Endpoint() {
            public Object handle(Request r) {
                return endpoints.listings(r);
            }
        });
    }

    private JsonObject fixedPlans(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : state.table("fixedPlans")) {
            JsonObject row = plan.deepCopy();
            // The list shows the plan's name as its order number and its rate as the real rate.
            if (!row.has("orderNumber")) {
                row.add("orderNumber", plan.get("prdName"));
            }
            if (!row.has("realyRate")) {
                row.add("realyRate", plan.get("rate"));
            }
            rows.add(row);
        }
        return page(rows, r.param("sortField"), r.param("sortType"), r.intParam("page", 0), r.intParam("rows", 0));
    }

    private JsonObject products(Request r) {
        String productType = r.param("productType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : state.table("products")) {
            String type = product.get("productType").getAsString();
            // The 信e融 list (type 2) also lists the 天e宝 products (type 6), which have no list of their own.
            if (productType.isEmpty() || productType.equals(type) || "2".equals(productType) && "6".equals(type)) {
                rows.add(product);
            }
        }
        String sortType = r.param("sortType");
        // Without sortType, the rate and period sorts tell the order in investRate / periods
        // (2 descending, 1 ascending).
        if (sortType.isEmpty()) {
            int code = r.intParam("investRate", r.intParam("periods", 1));
            sortType = code == 2 ? "desc" : "asc";
        }
        return page(rows, r.param("sortField"), sortType, r.intParam("page", 0), r.intParam("rows", 0));
    }

    private JsonObject listings(Request r) {
        String sortField = r.param("sortField");
        if ("discount".equals(sortField)) {
            sortField = "discountRate";
        }
        // The market shows the listings on sale (status 0) and sold out (2); a withdrawn one is gone.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject listing : state.table("listings")) {
            int status = listing.get("status").getAsInt();
            if (status == 0 || status == 2) {
                rows.add(listing);
            }
        }
        return page(rows, sortField, r.param("sortType"), r.intParam("pageNo", 0), r.intParam("pageSize", 0));
    }

    /**
     * Sorts the rows by the field ("default" or none keeps the table's order) and answers the
     * 1-based page of that size with the total count.
     */
    private static JsonObject page(List<JsonObject> rows, String sortField, String sortType, int page, int size) {
        if (page < 1 || size < 1) {
            return State.answer(0, "分页参数错误");
        }
        final String field = column(sortField);
        if (field == null) {
            return State.answer(0, "不支持的排序字段");
        }
        if (!field.isEmpty()) {
            Comparator<JsonObject> order = new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(number(a, field), number(b, field));
                }
            };
            Collections.sort(rows, "desc".equalsIgnoreCase(sortType) ? Collections.reverseOrder(order) : order);
        }
        JsonObject answer = State.answer(1, "");
        answer.addProperty("total", rows.size());
        answer.add("data", State.page(rows, page, size));
        return answer;
    }

    /** The column a sort field orders by: "" for the table's order, null for an unknown field. */
    private static String column(String sortField) {
        switch (sortField) {
            case "":
            case "default":
                return "";
            case "rate":
                return "realyRate";
            case "period":
                return "periods";
            case "progress":
                return "progress";
            case "discountRate":
                return "discountRate";
            default:
                return null;
        }
    }

    private static double number(JsonObject row, String field) {
        // A listing's period is the number of periods it transfers.
        JsonElement value = row.has(field) ? row.get(field)
                : "periods".equals(field) ? row.get("transferPeriod") : null;
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }
}
