/*
 * Holds two shared constants: a fixed web page address and the API version number, 3.
 */
package com.garlelor.falcon.retrofit.model;

public class Command {
    public static final String AWARDS_TOP = "https://www.company.example/appActivity/appToBonusRanking";

    public static final int API_VERSION = 3;
}
