/*
 * Immutable record of an app update's content, time, URL and version string.
 */
package com.elvevan.wwvoice.feature.home.room.entity

data class UpdataAPPEntity(
    val content: String,
    val updatetime: Long,
    val url: String,
    val version: String
)
