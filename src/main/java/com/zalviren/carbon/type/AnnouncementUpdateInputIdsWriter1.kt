/*
 * Emits the list as GraphQL Int items, one writeInt call per element, keeping order; toInt() wraps
 * values beyond Int range.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

class AnnouncementUpdateInputIdsWriter1(
        private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    list.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
