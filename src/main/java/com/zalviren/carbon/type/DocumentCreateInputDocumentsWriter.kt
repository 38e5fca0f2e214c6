package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes the documents of a [DocumentCreateInput] as object list items.
 */
internal class DocumentCreateInputDocumentsWriter(
  private val input: DocumentCreateInput
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each document writes itself through its own marshaller, in list order; empty lists add
    // nothing.
    input.documents.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
