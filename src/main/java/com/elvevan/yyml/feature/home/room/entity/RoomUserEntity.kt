/*
 * Mutable room user record holding an id, a name, an avatar and a nullable numeric type.
 */
package com.elvevan.yyml.feature.home.room.entity

class RoomUserEntity(
    userId: String = "",
    userName: String = "",
    userAvatar: String = "",
    type: Int? = null,
) {
    /**
     * These constants are instance properties, so reading them needs an object; a null type equals
     * none of them.
     */
    val TYPE_IDEL = 0
    val TYPE_IN_SEAT = 1
    val TYPE_WAIT_AGREE = 2
    var userId: String = userId
    var userName: String = userName
    var userAvatar: String = userAvatar
    var type: Int? = type
}
