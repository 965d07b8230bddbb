/*
 * Read-only pair of a key and its description text; both getters return null when never filled.
 */
package com.elvevan.yyml.ui.bean;

public class DiceRuleBean {
    private String key;
    private String desciption;

    public String getKey() {
        return key;
    }

    public String getDesciption() {
        return desciption;
    }
}
