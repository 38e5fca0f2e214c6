/*
 * Writes each number of the list as an Int item, keeping list order; fractions are truncated by
 * toInt, so 2.9 is written as 2.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionCreateIntListWriter3(
    private val `value`: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    `value`.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
