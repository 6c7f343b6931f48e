/*
 * Counts the rows of the server's investments table that match both a custId and a crmOrderId;
 * InvestBuyTest uses it to check what a buy recorded.
 */
package com.garlelor.falcon.invest;

import com.google.gson.JsonObject;

import standin.server.FalconServer;

/** Counts a user's investments in the server's shared table. */
final class InvestEndpointsCount {
    static int investments(FalconServer server, String custId, String crmOrderId) {
        int n = 0;
        for (JsonObject row : server.state().table("investments")) {
            // Every row must hold both fields, since row.get returns null for a missing member.
            if (custId.equals(row.get("custId").getAsString()) && crmOrderId.equals(row.get("crmOrderId").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
