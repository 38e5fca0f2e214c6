package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type MarketingCampaignUpdateInput (Apollo 2 shape); each list is written by its writer.
 */
data class MarketingCampaignUpdateInput(
    val to: List<InputType>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("to") { MarketingCampaignUpdateInputToWriter(this).invoke(it) }
  }
}
