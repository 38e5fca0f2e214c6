package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type LRTeamCreateInput (Apollo 2 shape); each list is written by its writer.
 */
data class LRTeamCreateInput(
    val teamMembers: List<InputType>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("teamMembers") { LRTeamCreateInputTeamMembersWriter(this).invoke(it) }
  }
}
