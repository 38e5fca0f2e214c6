/*
 * Writes every number as an Int item, in order; a Long beyond Int range wraps to its low 32 bits,
 * so 4294967297 becomes 1.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class VideoRoomCreateIntListWriter2(
    private val `value`: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    `value`.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
