/*
 * Writes each number as an Int item in list order; toInt drops fractions, so 9.5 is written as 9.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class TicketCreateIntListWriter(
    private val value: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
