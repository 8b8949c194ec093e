/*
 * Groups int codes for three list categories and for black-list and white-list levels; the groups
 * reuse values, for example BLACK_LIST and PREFIX are both 0.
 */
package com.jb.zerocontacts.intercept.model;

public final class PhoneNumberCategory {
    public static final int BLACK_LIST = 0;
    public static final int WHITE_LIST = 1;
    public static final int PHONENUM = 2;

    //黑名单level
    public static final int PREFIX = 0;
    public static final int FRAUD = 1;
    public static final int PRANK = 5;

    //白名单level
    public static final int CONTACT  = 9;
    public static final int STRANGER = 8;
}
