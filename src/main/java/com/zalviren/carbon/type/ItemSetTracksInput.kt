package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type ItemSetTracksInput (Apollo 2 shape); each list is written by its writer.
 */
data class ItemSetTracksInput(
    val itemIds: List<Int>,
    val trackIds: List<Int>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("itemIds") { ItemSetTracksInputItemIdsWriter(this).invoke(it) }
    writer.writeList("trackIds") { ItemSetTracksInputTrackIdsWriter(this).invoke(it) }
  }
}
