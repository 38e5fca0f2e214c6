/*
 * Invoked with a ListItemWriter, it writes input.badgeIds as Int items in order, each converted
 * through toInt().
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class ComponentSyncBadgesInputBadgeIdsWriter(
        private val input: ComponentSyncBadgesInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.badgeIds.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
