package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes the "to" entries of a [MarketingCampaignCreateInput] as object list items.
 */
internal class MarketingCampaignCreateInputToWriter(
  private val input: MarketingCampaignCreateInput
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each "to" entry writes itself through its own marshaller, in list order; empty lists add
    // nothing.
    input.to.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
