/*
 * Writes every Number in list as an Int list item in order, and toInt() truncates fractional
 * values such as 2.9 to 2.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

class AnnouncementCreateInputIdsWriter2(
        private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    list.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
