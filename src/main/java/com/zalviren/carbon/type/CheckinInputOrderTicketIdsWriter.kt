/*
 * Writes each of input.orderTicketIds as an Int item when invoked, in order, after narrowing the
 * Number with toInt().
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class CheckinInputOrderTicketIdsWriter(
        private val input: CheckinInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.orderTicketIds.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
