package com.jb.zerodialer;

/**
 * Stands in for the SIM card's phone book provider (authority icc): the adn table behind
 * content://icc/adn.
 */
public class SimStandIn extends SqliteStandIn {

    @Override
    protected String[] schema() {
        return new String[] { "CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name, number)" };
    }
}
