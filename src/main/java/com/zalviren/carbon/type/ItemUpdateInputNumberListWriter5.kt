package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of numbers as int list items.
 */
class ItemUpdateInputNumberListWriter5(
  private val list: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Fractions are lost in toInt(), so 4.5 becomes 4; empty lists write nothing.
    list.forEach { number ->
      listItemWriter.writeInt(number.toInt())
    }
  }
}
