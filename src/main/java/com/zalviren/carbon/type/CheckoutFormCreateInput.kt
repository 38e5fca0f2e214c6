package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type CheckoutFormCreateInput (Apollo 2 shape); each list is written by its writer.
 */
data class CheckoutFormCreateInput(
    val fields: List<InputType>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("fields", CheckoutFormCreateInputFieldsWriter(this))
  }
}
