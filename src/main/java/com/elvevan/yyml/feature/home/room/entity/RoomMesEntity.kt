package com.elvevan.yyml.feature.home.room.entity

// Room chat message; type is compared against the TYPE_* values below
data class RoomMesEntity(
    var userId: String? = "",
    var userName: String? = "",
    var avatar: String? = "",
    var content: String? = "",
    var invitedId: String?="",
    var type: Int = 0
){
    // Argument names the room screen also uses: a notice line, and a received text message.
    constructor(userComText: String?, userMesType: Int) : this(content = userComText, type = userMesType)
    constructor(userid: String?, username: String?, icon: String?, mesges: String?, type: Int) : this(userid, username, icon, mesges, "", type)

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore these; TYPE_NORMAL is
     * writable only here.
     */
    var TYPE_NORMAL = 0
        private set
    val TYPE_WAIT_AGREE = 1
    val TYPE_AGREED = 2
}
