package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.entity.jsonapi.VideoChatJsonApi
import com.google.gson.annotations.SerializedName
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame

/**
 * Represents a video chat entity
 */
open class VideoChat {

    /**
     * The video chat's id.
     */
    @SerializedName("id")
    var id: Long? = null

    /**
     * The video chat's conversation id.
     */
    @SerializedName("conversation_id")
    var conversationId: String? = null

    /**
     * The video chat's message id.
     */
    @SerializedName("message_id")
    var messageId: String? = null

    /**
     * The video chat's user id.
     */
    @SerializedName("user_id")
    var userId: Long? = null

    companion object {

        /**
         * Parses the provided json-api [VideoChatJsonApi]
         *
         * @param videoChatJsonApi The [VideoChatJsonApi]
         * @return The parsed [VideoChat]
         */
        @JvmStatic
        fun fromJsonApi(videoChatJsonApi: VideoChatJsonApi?): VideoChat? {
            if (videoChatJsonApi != null) {
                val id = videoChatJsonApi.id

                // An entry with an empty id yields null instead of a VideoChat.
                if (TextUtilsFrame.isNotEmpty(id)) {
                    val videoChat =
                            VideoChat()

                    // Throws NumberFormatException when the id is not a valid Long.
                    videoChat.id = id.toLong()
                    videoChat.userId = videoChatJsonApi.userId
                    videoChat.messageId = videoChatJsonApi.messageId
                    return videoChat
                }
            }

            // Null covers both a null entry and an entry without an id.
            return null
        }

        /**
         * Parses the provided json-api [VideoChatJsonApi] list
         *
         * @param inputJsonApiList The [VideoChatJsonApi] list
         * @return The parsed [VideoChat] list
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<VideoChatJsonApi>): List<VideoChat> {
            val videoChatList = mutableListOf<VideoChat>()

            // Empty input gives an empty list, never null.
            if (ListUtils.isNotEmpty(inputJsonApiList)) {
                for (videoChatJsonApi in inputJsonApiList) {
                    // Entries without an id are dropped, so the result can be shorter than the
                    // input; three entries with one empty id give two.
                    val videoChat = fromJsonApi(videoChatJsonApi)

                    if (videoChat != null) {
                        videoChatList.add(videoChat)
                    }
                }
            }

            return videoChatList
        }
    }
}
