package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type CheckinInput (Apollo 2 shape); each list is written by its writer.
 */
data class CheckinInput(
    val orderTicketIds: List<Int>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("orderTicketIds", CheckinInputOrderTicketIdsWriter(this))
  }
}
