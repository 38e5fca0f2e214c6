package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes the track ids of an [ItemSetTracksInput] as int list items.
 */
internal class ItemSetTracksInputTrackIdsWriter(
  private val input: ItemSetTracksInput
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Track ids go out one per list item, in list order; an empty list writes none.
    input.trackIds.forEach {
      listItemWriter.writeInt(it.toInt())
    }
  }
}
