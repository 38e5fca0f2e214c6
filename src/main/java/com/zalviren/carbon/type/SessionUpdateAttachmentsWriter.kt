/*
 * Writes each attachment input as a nested object via the marshaller it returns, keeping list
 * order; nothing is written for an empty list.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionUpdateAttachmentsWriter(
    private val value: List<AttachmentInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    value.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
