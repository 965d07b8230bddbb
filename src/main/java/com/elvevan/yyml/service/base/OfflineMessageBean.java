/*
 * An empty class with no fields or behaviour.
 */
package com.elvevan.yyml.service.base;

public class OfflineMessageBean {
}
