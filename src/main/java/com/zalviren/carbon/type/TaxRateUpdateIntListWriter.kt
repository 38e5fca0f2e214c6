/*
 * Writes each number in the list as an Int item, in order; toInt truncates, so a Double 4.2
 * becomes 4.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class TaxRateUpdateIntListWriter(
    private val value: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
