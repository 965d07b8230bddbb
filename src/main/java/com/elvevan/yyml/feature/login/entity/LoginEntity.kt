/*
 * Wraps a single Userinfo, so equality and copying follow that object's fields.
 */
package com.elvevan.yyml.feature.login.entity

data class LoginEntity(
    val userinfo: Userinfo
)
