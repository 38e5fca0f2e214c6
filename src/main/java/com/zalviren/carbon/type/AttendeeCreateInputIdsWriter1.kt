/*
 * Writes list elements one by one as Int items; toInt() on a Double like 7.0 yields 7, an empty
 * list yields nothing.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

class AttendeeCreateInputIdsWriter1(
        private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    list.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
