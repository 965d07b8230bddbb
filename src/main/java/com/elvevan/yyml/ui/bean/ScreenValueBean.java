/*
 * Mutable filter with a value and an age range, read and changed through getters and setters. Both
 * ages are Strings, and no setter checks that the minimum does not exceed the maximum or that
 * either one is numeric.
 */
package com.elvevan.yyml.ui.bean;

public class ScreenValueBean {
    private String value;
    private String minAge;
    private String maxAge;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }
}
