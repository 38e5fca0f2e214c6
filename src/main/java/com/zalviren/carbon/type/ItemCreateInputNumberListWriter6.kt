package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of numbers as int list items.
 */
class ItemCreateInputNumberListWriter6(
  private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // toInt() cuts the fractional part, so 1.99 is sent as 1; empty writes nothing.
    list.forEach { number ->
      listItemWriter.writeInt(number.toInt())
    }
  }
}
