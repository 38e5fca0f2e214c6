/*
 * Writes every number as an Int item in list order; toInt keeps only the low 32 bits of a Long, so
 * 4294967297 becomes 1.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionCreateIntListWriter2(
    private val `value`: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    `value`.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
