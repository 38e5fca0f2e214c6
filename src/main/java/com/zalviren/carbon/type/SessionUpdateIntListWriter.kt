/*
 * Writes each number as an Int item in list order; toInt truncates fractions, so 5.5 is written as
 * 5.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionUpdateIntListWriter(
    private val value: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
