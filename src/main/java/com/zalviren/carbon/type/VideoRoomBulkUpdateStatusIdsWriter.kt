/*
 * Called with a list item writer, it reads ids from the input at that moment and writes each one
 * as an Int item, in order.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class VideoRoomBulkUpdateStatusIdsWriter(
    private val input: VideoRoomBulkUpdateStatusInput
) : Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    input.ids.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
