package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of numbers as int list items.
 */
class ItemUpdateInputNumberListWriter4(
  private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // toInt() truncates, so 7.8 goes out as 7; an empty list writes no items.
    list.forEach { number ->
      listItemWriter.writeInt(number.toInt())
    }
  }
}
