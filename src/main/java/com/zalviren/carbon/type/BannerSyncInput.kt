package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type BannerSyncInput (Apollo 2 shape); each list is written by its writer.
 */
data class BannerSyncInput(
    val banners: List<InputType>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("banners", BannerSyncInputBannersWriter(this))
  }
}
