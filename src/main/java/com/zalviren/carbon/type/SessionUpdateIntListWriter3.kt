/*
 * Writes each number as an Int item in the order given; toInt drops any fraction, so 7.99 becomes
 * 7.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionUpdateIntListWriter3(
    private val `value`: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    `value`.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
