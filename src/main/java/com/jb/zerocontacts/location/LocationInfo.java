/*
 * Result holder for one number's lookup. Every field starts as an empty string; the queries fill
 * location and cardType, and province stays empty.
 */
package com.jb.zerocontacts.location;

public class LocationInfo {
    public String number;
    public String province;
    public String location;
    public String cardType;

    LocationInfo() {
        this.number = "";
        this.province = "";
        this.location = "";
        this.cardType = "";
    }

    LocationInfo(String number) {
        this.number = number;
        this.province = "";
        this.location = "";
        this.cardType = "";
    }
}
