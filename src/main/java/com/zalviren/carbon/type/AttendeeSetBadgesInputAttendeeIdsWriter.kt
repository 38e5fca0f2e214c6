/*
 * Invoked with a ListItemWriter, it writes each entry of input.attendeeIds as an Int item,
 * preserving the input's order.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class AttendeeSetBadgesInputAttendeeIdsWriter(
        private val input: AttendeeSetBadgesInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.attendeeIds.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
