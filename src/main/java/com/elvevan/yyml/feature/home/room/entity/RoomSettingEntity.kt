/*
 * Mutable holder for an integer image, a name and an optional check flag.
 */
package com.elvevan.yyml.feature.home.room.entity

class RoomSettingEntity {
    constructor(
        image: Int,
        name: String,
        isCheck: Boolean? = null
    ) {
        this.image = image
        this.name = name
        this.isCheck = isCheck
    }

    /**
     * These initializers run before the constructor body, which then overwrites all three
     * defaults.
     */
    var image: Int = 0
    var name: String = ""
    var isCheck: Boolean? = null

}
