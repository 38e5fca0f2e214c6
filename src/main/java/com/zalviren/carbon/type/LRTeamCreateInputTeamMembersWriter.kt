package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes the team members of an [LRTeamCreateInput] as object list items.
 */
internal class LRTeamCreateInputTeamMembersWriter(
  private val input: LRTeamCreateInput
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each team member writes itself through its own marshaller, in list order; no members means
    // no items.
    input.teamMembers.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
