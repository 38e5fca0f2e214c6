/*
 * Called with a list item writer, it reads badgeIds from the input at call time and writes each as
 * an Int.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class TrackSyncBadgeIdsWriter(
    private val input: TrackSyncBadgesInput
) : Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    input.badgeIds.forEach { value ->
      listItemWriter.writeInt(value.toInt())
    }
  }
}
