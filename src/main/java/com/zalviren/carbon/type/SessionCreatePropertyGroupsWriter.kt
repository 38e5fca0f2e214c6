/*
 * Writes each property group input in list order as a nested object built by its marshaller; an
 * empty list produces no items.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionCreatePropertyGroupsWriter(
    private val value: List<PropertyGroupInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
