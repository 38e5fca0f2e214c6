/*
 * Called with a list item writer, it reads trackIds from the input at that moment and writes each
 * one as an Int item.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionSetTracksTrackIdsWriter(
    private val input: SessionSetTracksInput
) : Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    input.trackIds.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
