package com.zalviren.carbon.type

import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Writes a list of doubles as double list items.
 */
internal class MapRegionGeoJsonGeometryInputCoordinatesWriter(
  private val value: List<Double>
) : kotlin.jvm.functions.Function1<InputFieldWriter.ListItemWriter, Unit> {
  override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Coordinates pass through in list order, none dropped or sorted; an empty list writes
    // nothing.
    value.forEach {
      listItemWriter.writeDouble(it.toDouble())
    }
  }
}
