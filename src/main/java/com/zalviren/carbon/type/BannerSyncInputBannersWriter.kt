/*
 * Writes each banner as a nested object item, handing its marshaller to writeObject so the banner
 * serializes its own fields.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter

internal class BannerSyncInputBannersWriter(
        private val input: BannerSyncInput
) : (ListItemWriter) -> Unit {
  override fun invoke(listItemWriter: ListItemWriter) {
    input.banners.forEach { it.marshaller().let(listItemWriter::writeObject) }
  }
}
