/*
 * Streams each Number in list to the ListItemWriter as one Int item, in list order; an empty list
 * writes no items.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

class AnnouncementCreateInputIdsWriter1(
        private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    list.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
