/*
 * Turns a URL's query into a map. extractQuery isolates the text between the first and second '?'
 * and drops any fragment, then parseQueryParams splits it on '&' and '='.
 */
package com.garlelor.falcon.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParamParser {

    /**
     * Returns the part between the first and second '?', ending before any '#', or null when there is no '?'.
     */
    private static String extractQuery(String url) {

        String query = null;
        if(TextUtils.isEmpty(url)) {
            return query;
        }

        // Example: "a?b=1#x" splits into ["a","b=1#x"], which gives "b=1". For "a?", split drops
        // the trailing empty piece, so the result is null.
        String[] values = url.split("[?]");
        if(values.length > 1) {
            for(String v : values) {

            }
            query = values[1] != null ? values[1] : null;
            int hash = query != null ? query.indexOf('#') : -1;
            if(hash >= 0) {
                query = query.substring(0, hash);
            }
        }

        return query;
    }

    public static Map<String, String> parseQueryParams(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        String query = extractQuery(url);
        if(TextUtils.isEmpty(query)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        String[] param = query.split("[&]");
        String[] key;
        for(String p : param) {
            // split drops trailing empty pieces, so "k=" has length 1 and is skipped. "k==b"
            // stores k with "", and "k=a=b" keeps only "a". A later duplicate key overwrites an
            // earlier one.
            key = p.split("[=]");
            if (key.length > 1) {
                if (!TextUtils.isEmpty(key[1])) {
                    params.put(key[0], key[1]);
                } else {
                    params.put(key[0], "");
                }
            }
        }

        // A pair without '=' is left out. An empty query returns null before this point, not an
        // empty map.
        return params;
    }

}
