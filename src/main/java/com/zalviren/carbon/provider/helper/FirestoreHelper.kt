package com.zalviren.carbon.provider.helper

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.chatkit.Message
import com.zalviren.carbon.model.entity.GroupChatMessage
import com.zalviren.carbon.provider.enums.firestore.FirestoreCommonKeys
import io.reactivex.rxjava3.core.Single

/**
 * Firestore documents of the chat: ids, the per-member actions ("read", "deleted"…, each with its
 * taken_at time and result, under action_map.<user id>.<type>) and the conversion of snapshots.
 */
object FirestoreHelper {

    fun interface OnDocumentChange {
        fun onDocumentChange(change: DocumentChange)
    }

    /**
     * An id made of the user id and a time, unique per user and moment (e.g. "7_1700000000000").
     */
    @JvmStatic
    fun getDynamicId(userId: Long, time: Long): String = "$userId${FirestoreCommonKeys.ID_DELIMITER}$time"

    /**
     * A new message of the sender: its id from the sender and the creation time in milliseconds, so
     * two messages of one second keep their own ids; created and updated now, not yet received or
     * read by the other members, deleted by none.
     */
    @JvmStatic
    fun createBaseMessageAsync(senderId: Long, type: Int, memberIds: List<Long>): Single<Message> =
        ChatHelper.correctServerDiffAsync().andThen(Single.fromCallable {
            val now = ChatHelper.getNowForChat()
            Message(getDynamicId(senderId, System.currentTimeMillis()), senderId, type, now, memberIds.filter { it != senderId }, memberIds)
        })

    /**
     * A new message of the sender in a group chat, created and updated now and not deleted (-1).
     */
    @JvmStatic
    fun createBaseGroupChatMessageAsync(chatId: String, senderId: Long): Single<GroupChatMessage> =
        ChatHelper.correctServerDiffAsync().andThen(Single.fromCallable {
            val now = ChatHelper.getNowForChat()
            GroupChatMessage().apply {
                id = getDynamicId(senderId, now)
                this.chatId = chatId
                attendeeId = senderId
                createdAt = now
                updatedAt = now
                deletedAt = -1
            }
        })

    @JvmStatic
    fun getMeetingResponsePath(): String = FirestoreCommonKeys.MEETING + FirestoreCommonKeys.DELIMITER + FirestoreCommonKeys.IS_RESPONDED

    @JvmStatic
    fun prepareActionForType(userId: Long, type: String, takenAt: Long, result: Boolean): MutableMap<String, Any> =
        hashMapOf(FirestoreCommonKeys.TYPE to type, FirestoreCommonKeys.TAKEN_AT to takenAt, FirestoreCommonKeys.RESULT to result)

    /**
     * Adds to an update map the field path of the user's action of this type, replacing an
     * earlier one of that type.
     */
    @JvmStatic
    fun putActionForType(map: MutableMap<String, Any>, userId: Long, type: String, takenAt: Long, result: Boolean) {
        val path = listOf(FirestoreCommonKeys.ACTION_MAP, userId.toString(), type).joinToString(FirestoreCommonKeys.DELIMITER)
        map[path] = prepareActionForType(userId, type, takenAt, result)
    }

    /**
     * The taken_at time of the user's action of this type on the conversation, or null if none.
     */
    @JvmStatic
    fun getDesiredActionTakenAt(conversation: Conversation, userId: Long, type: String): Any? {
        val action = conversation.actions?.get(userId.toString())?.get(type) as? Map<*, *>
        return action?.get(FirestoreCommonKeys.TAKEN_AT)
    }

    /**
     * The document as a T, or null when it does not exist.
     */
    @JvmStatic
    fun <T> toObject(valueType: Class<T>, documentSnapshot: DocumentSnapshot?): T? = documentSnapshot?.toObject(valueType)

    @JvmStatic
    fun <T> getList(valueType: Class<T>, querySnapshot: QuerySnapshot): List<T> =
        querySnapshot.documents.mapNotNull { toObject(valueType, it) }

    /**
     * Hands each change of the snapshot (none for a null one) to the listener, in order.
     */
    @JvmStatic
    fun initDocumentChangeList(querySnapshot: QuerySnapshot?, onDocumentChange: OnDocumentChange) {
        querySnapshot?.documentChanges?.forEach { onDocumentChange.onDocumentChange(it) }
    }

    /**
     * Hands the type and document of each change of the snapshot to onChange, in order.
     */
    fun initDocumentChangeList(querySnapshot: QuerySnapshot?, onChange: (DocumentChange.Type, DocumentSnapshot) -> Unit) {
        initDocumentChangeList(querySnapshot, OnDocumentChange { onChange(it.type, it.document) })
    }

    /**
     * Hands each changed group chat message of the snapshot to onMessage, in order, marked with how
     * the local list applies it: "add", "update" or "delete".
     */
    fun initDocumentChangeList(querySnapshot: QuerySnapshot?, onMessage: (GroupChatMessage) -> Unit) {
        initDocumentChangeList(querySnapshot, OnDocumentChange { change ->
            toObject(GroupChatMessage::class.java, change.document)?.let { message ->
                message.updateType = when (change.type) {
                    DocumentChange.Type.ADDED -> "add"
                    DocumentChange.Type.MODIFIED -> "update"
                    DocumentChange.Type.REMOVED -> "delete"
                }
                onMessage(message)
            }
        })
    }
}
