package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share SDK's SnsPlatform, which can't be had here: the share board entry
 * handed to a ShareBoardlistener along with the chosen platform (the app reads nothing from it).
 */
public class SnsPlatform {
}
