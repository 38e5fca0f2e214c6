package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type SessionSetTracksInput (Apollo 2 shape); each list is written by its writer.
 */
data class SessionSetTracksInput(
    val sessionIds: List<Int>,
    val trackIds: List<Int>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("sessionIds", SessionSetTracksSessionIdsWriter(this))
    writer.writeList("trackIds", SessionSetTracksTrackIdsWriter(this))
  }
}
