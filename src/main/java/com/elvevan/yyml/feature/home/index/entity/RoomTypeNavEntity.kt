/*
 * Mutable data class holding an entry's id, name and four integer codes.
 */
package com.elvevan.yyml.feature.home.index.entity

data class RoomTypeNavEntity(
    var createtime: Int,
    var id: Int,
    var index_nav: Int,
    var name: String,
    var state: Int,
    var type: Int

)
