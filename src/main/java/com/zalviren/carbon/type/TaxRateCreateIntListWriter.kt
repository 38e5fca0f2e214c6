/*
 * Writes each number as an Int item, keeping list order; toInt narrows the value, so 1.6 is
 * written as 1.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class TaxRateCreateIntListWriter(
    private val value: List<Number>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
