/*
 * Part of the stand-in server (see FalconServer): one request's parameters, from the query and a
 * form body together.
 */
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final String path;
    public final FalconServer server;
    private final Map<String, String> params = new HashMap<>();

    Request(String path, String rawQuery, String body, String contentType, FalconServer server) {
        this.path = path;
        this.server = server;
        parse(rawQuery);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameter, or "" when the request has none. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int defValue) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public double doubleParam(String name, double defValue) {
        try {
            return Double.parseDouble(param(name).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
