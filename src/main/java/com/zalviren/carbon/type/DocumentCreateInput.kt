package com.zalviren.carbon.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * GraphQL input type DocumentCreateInput (Apollo 2 shape); each list is written by its writer.
 */
data class DocumentCreateInput(
    val documents: List<InputType>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeList("documents") { DocumentCreateInputDocumentsWriter(this).invoke(it) }
  }
}
