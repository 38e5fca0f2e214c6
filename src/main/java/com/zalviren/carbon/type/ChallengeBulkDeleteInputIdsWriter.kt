/*
 * When invoked, writes input.ids to the ListItemWriter as Int items in order, with each Number
 * narrowed by toInt().
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class ChallengeBulkDeleteInputIdsWriter(
        private val input: ChallengeBulkDeleteInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.ids.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
