/*
 * Writes each number in the list as an Int item, in order; toInt narrows, so a Double 3.7 is
 * written as 3.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionCreateIntListWriter(
    private val value: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
