/*
 * Writes each attachment input in list order as a nested object through the marshaller it returns;
 * an empty list writes no items.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionCreateAttachmentsWriter(
    private val value: List<AttachmentInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
