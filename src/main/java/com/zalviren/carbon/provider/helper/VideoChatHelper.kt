/*
 * Counts video chat participants, leaving out dummy entries.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.VideoChatParticipant

object VideoChatHelper {

    // Counts only participants that are not dummy placeholders
    @JvmStatic
    fun getRealItemCount(itemList: List<VideoChatParticipant>): Int {
        // The filtered list is built only to take its size; an empty input gives 0.
        val items = ArrayList<VideoChatParticipant>()
        for (item in itemList) {
            if (!item.isDummy()) {
                items.add(item)
            }
        }

        return items.size
    }
}
