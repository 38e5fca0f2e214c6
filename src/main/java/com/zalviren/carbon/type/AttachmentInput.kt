package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type AttachmentInput (Apollo 2 shape), written as an object list item; the code sets none of
 * its fields, so it writes an empty object.
 */
class AttachmentInput : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { }
}
