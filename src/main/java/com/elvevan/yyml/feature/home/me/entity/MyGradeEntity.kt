/*
 * Groups a description, the full list of Levelinfo entries and one Userlevel together.
 */
package com.elvevan.yyml.feature.home.me.entity

data class MyGradeEntity(
    val descripe: String,
    val levelinfo: List<Levelinfo>,
    val userlevel: Userlevel
)
