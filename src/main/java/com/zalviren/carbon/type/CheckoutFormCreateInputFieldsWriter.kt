/*
 * Writes each entry of input.fields as an object item, letting that entry's marshaller fill in the
 * object's own fields.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class CheckoutFormCreateInputFieldsWriter(
        private val input: CheckoutFormCreateInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.fields.forEach { it.marshaller().let(listItemWriter::writeObject) }
  }
}
