/*
 * When invoked, writes input.fields as object items in order, delegating each field's content to
 * that field's own marshaller.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class CheckoutFormUpdateInputFieldsWriter(
        private val input: CheckoutFormUpdateInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.fields.forEach { it.marshaller().let(listItemWriter::writeObject) }
  }
}
