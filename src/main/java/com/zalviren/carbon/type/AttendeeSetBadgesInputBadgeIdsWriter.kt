/*
 * Invoked with a ListItemWriter, it writes input.badgeIds as Int items in order, each narrowed
 * through toInt() first.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class AttendeeSetBadgesInputBadgeIdsWriter(
        private val input: AttendeeSetBadgesInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.badgeIds.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
