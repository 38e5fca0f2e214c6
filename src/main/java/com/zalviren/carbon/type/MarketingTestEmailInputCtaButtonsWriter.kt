package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of [MarketingCTAButtonsInput] as object list items.
 */
class MarketingTestEmailInputCtaButtonsWriter(
  private val list: List<MarketingCTAButtonsInput>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each button is written by its own marshaller, in list order; empty lists write nothing.
    list.forEach { obj ->
      listItemWriter.writeObject(obj.marshaller())
    }
  }
}
