/*
 * Called with a list item writer, it reads tickers from the input and writes each as a nested
 * object through its marshaller.
 */
package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class TickerSyncTickersWriter(
    private val input: TickerSyncInput
) : Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    input.tickers.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
