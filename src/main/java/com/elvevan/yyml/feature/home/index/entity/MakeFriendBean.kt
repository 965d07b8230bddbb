package com.elvevan.yyml.feature.home.index.entity

/**
 * One page of the make-friends list. id is a String because it is passed on as the IM user id.
 */
data class MakeFriendBean(
    val current_page: Int,
    val data: List<DataBean>
) {
    data class DataBean(
        val id: String,
        val nickname: String,
        val avatar: String,
        val bio: String,
        val age: Int,
        val gender: Int,
        val verifystatus: Int,
        val vip_level: Int,
        val charm_image: String,
        val wealth_image: String,
        val room_online_status: RoomOnlineStatusBean,
        val file_path_image: List<FilePathImageBean>?
    ) {
        // JvmName keeps the getIs_* names the Java adapters call (Kotlin would emit is_online()).
        data class RoomOnlineStatusBean(
            @get:JvmName("getIs_online") val is_online: Int,
            @get:JvmName("getIs_onphone") val is_onphone: Int,
            @get:JvmName("getIs_onroom") val is_onroom: Int
        )

        data class FilePathImageBean(val file_path_image: String)
    }
}
