/*
 * Called with a list item writer, it reads sessionIds from the input at that moment and writes
 * each as an Int, in order.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class SessionSetTracksSessionIdsWriter(
    private val input: SessionSetTracksInput
) : Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    input.sessionIds.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
