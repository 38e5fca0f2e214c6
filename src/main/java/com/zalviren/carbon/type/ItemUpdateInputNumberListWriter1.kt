package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of numbers as int list items.
 */
class ItemUpdateInputNumberListWriter1(
  private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // toInt() drops any fraction, so 2.9 is sent as 2; empty lists write nothing.
    list.forEach { number ->
      listItemWriter.writeInt(number.toInt())
    }
  }
}
