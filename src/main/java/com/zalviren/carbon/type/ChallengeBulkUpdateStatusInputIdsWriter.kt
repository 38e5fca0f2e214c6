/*
 * Serializes input.ids as Int list items in their existing order; each value passes through
 * toInt(), truncating any fraction.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class ChallengeBulkUpdateStatusInputIdsWriter(
        private val input: ChallengeBulkUpdateStatusInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.ids.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
