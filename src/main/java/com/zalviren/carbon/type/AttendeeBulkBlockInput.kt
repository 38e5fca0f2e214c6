package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type AttendeeBulkBlockInput (Apollo 2 shape); each list is written by its writer.
 */
data class AttendeeBulkBlockInput(
    val attendeeIds: List<Int>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("attendeeIds", AttendeeBulkBlockInputIdsWriter(this))
  }
}
