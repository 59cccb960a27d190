/*
 * Server base URL, endpoint path and JSON field names for the ad-key request and its reply.
 */
package com.jalnelin.utils;

public class Constants {

    /**
     * Paths are appended directly, so this must end with a slash.
     */
    public static String MainUrl = "http://appapi.example/";

    public static String Avts_List = "Main/Avts_List";

    public static String flag = "flag";
    public static String message = "message";
    public static String app_name = "app_name";


    public static String Main = "Main";
    public static String banner = "banner";
    public static String fullscreen = "fullscreen";

}
