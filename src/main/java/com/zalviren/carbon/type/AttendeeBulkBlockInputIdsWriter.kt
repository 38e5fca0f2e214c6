/*
 * Callable as a function on a ListItemWriter, it writes input.attendeeIds as Int items in order
 * via toInt() conversion.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class AttendeeBulkBlockInputIdsWriter(
        private val input: AttendeeBulkBlockInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.attendeeIds.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
