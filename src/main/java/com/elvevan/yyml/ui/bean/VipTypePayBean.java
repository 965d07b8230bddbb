/*
 * VIP package with a name, a price, a description and a level, all Strings, plus a select flag
 * that setSelect changes.
 */
package com.elvevan.yyml.ui.bean;

public class VipTypePayBean {
    private String name;
    /**
     * Price and level are Strings and must be parsed before any arithmetic or ordering.
     */
    private String price;
    private String description;
    private String level;
    /**
     * Starts false; nothing here keeps only one package selected, so callers must clear the
     * others.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getLevel() {
        return level;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
