package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of [MapRegionInput] as object list items.
 */
class MapUpdateInputRegionListWriter(
  private val list: List<MapRegionInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each region is written by its own marshaller, keeping list order; empty lists write nothing.
    list.forEach { obj ->
      listItemWriter.writeObject(obj.marshaller())
    }
  }
}
