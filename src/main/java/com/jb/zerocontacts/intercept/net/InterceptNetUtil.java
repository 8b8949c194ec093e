package com.jb.zerocontacts.intercept.net;

/**
 * Addresses of the number-mark service; callers append the time in milliseconds (the rd
 * parameter) to each.
 */
public class InterceptNetUtil {
    /** The tag list: typeList of markType, markName, markIconUrl, funType. */
    public static String S_MARKTYPELIST_URL = "http://indchat.example/GOContacts/common?funid=1&rd=";
    /** Sends the marks the user gave: markList of phoneNumber, markType. */
    public static String S_MARKTYPE_URL = "http://indchat.example/GOContacts/common?funid=2&rd=";
    /** The marks others gave to numbers: markList of markName, count, markType. */
    public static String S_QUERY_MARKTYPE_URL = "http://indchat.example/GOContacts/common?funid=3&rd=";
}
