package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of [PropertyGroupInput] as object list items.
 */
class ItemCreateInputPropertyGroupListWriter(
  private val list: List<PropertyGroupInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each property group is written by its own marshaller, in list order; empty writes nothing.
    list.forEach { obj ->
      listItemWriter.writeObject(obj.marshaller())
    }
  }
}
