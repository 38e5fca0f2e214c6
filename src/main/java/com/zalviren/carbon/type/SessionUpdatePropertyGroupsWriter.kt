/*
 * Writes each property group input as a nested object from its marshaller, in list order; an empty
 * list writes no items.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionUpdatePropertyGroupsWriter(
    private val value: List<PropertyGroupInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
