/*
 * Writes each list number as an Int item, in order; a Long outside Int range wraps, so 4294967297
 * is written as 1.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionUpdateIntListWriter2(
    private val `value`: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    `value`.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
