/*
 * Serializes a list of checkout form field options as nested objects, one writeObject call per
 * option in list order.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

class CheckoutFormFieldInputOptionsWriter(
        private val list: List<CheckoutFormFieldOptionInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    // Each option supplies its own marshaller, so this writer controls only the order of the items
    // and never their contents.
    list.forEach { OptionsItem ->
      OptionsItem.marshaller().let(listItemWriter::writeObject)
    }
  }
}
