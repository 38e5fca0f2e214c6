/*
 * Sends each list element through writeInt after toInt(), so a Long above Int.MAX_VALUE arrives
 * wrapped rather than rejected.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

class AnnouncementUpdateInputIdsWriter2(
        private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    list.forEach { listItemWriter.writeInt(it.toInt()) }
  }
}
