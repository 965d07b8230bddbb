/*
 * Holds one OfflineMessageBean in the entity field and has no behavior of its own.
 */
package com.elvevan.yyml.service.base;

public class OfflineMessageContainerBean {

    public OfflineMessageBean entity;
}
