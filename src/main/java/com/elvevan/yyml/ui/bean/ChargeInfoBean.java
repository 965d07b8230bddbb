/*
 * Has no fields or methods, so an instance carries no data beyond its type.
 */
package com.elvevan.yyml.ui.bean;

public class ChargeInfoBean {
}
