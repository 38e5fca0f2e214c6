package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of [AttachmentInput] as object list items.
 */
class ItemUpdateInputAttachmentListWriter(
  private val list: List<AttachmentInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each attachment writes itself via its own marshaller, in list order; empty lists write
    // nothing.
    list.forEach { obj ->
      listItemWriter.writeObject(obj.marshaller())
    }
  }
}
