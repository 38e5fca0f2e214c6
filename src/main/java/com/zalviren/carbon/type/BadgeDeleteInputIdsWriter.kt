/*
 * Writes each of input.ids as an Int list item when invoked, converting with toInt() and keeping
 * the original order.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class BadgeDeleteInputIdsWriter(
        private val input: BadgeDeleteInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.ids.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
