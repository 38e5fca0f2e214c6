package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type GallerySyncInput (Apollo 2 shape); each list is written by its writer.
 */
data class GallerySyncInput(
    val galleries: List<InputType>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("galleries") { GallerySyncInputGalleriesWriter(this).invoke(it) }
  }
}
