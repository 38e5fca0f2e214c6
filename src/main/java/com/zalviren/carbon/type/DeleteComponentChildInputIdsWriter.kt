package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes the ids of a [DeleteComponentChildInput] as int list items.
 */
internal class DeleteComponentChildInputIdsWriter(
  private val input: DeleteComponentChildInput
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each id becomes one list item in list order; an empty list writes none.
    input.ids.forEach {
      listItemWriter.writeInt(it.toInt())
    }
  }
}
