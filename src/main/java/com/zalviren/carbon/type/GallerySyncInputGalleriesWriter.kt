package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes the galleries of a [GallerySyncInput] as object list items.
 */
internal class GallerySyncInputGalleriesWriter(
  private val input: GallerySyncInput
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each gallery is written by its own marshaller, keeping list order; empty lists write
    // nothing.
    input.galleries.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
