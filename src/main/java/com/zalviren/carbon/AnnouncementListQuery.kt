// Written by hand in the shape Apollo 2.5 Kotlin codegen gives a query (only what the app reads).
package com.zalviren.carbon

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Query that asks for the announcements of one event, with eventId as its only variable. As a data
 * class, two queries built with the same eventId are equal.
 */
data class AnnouncementListQuery(
  val eventId: String
) : Query<AnnouncementListQuery.Data, AnnouncementListQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A single entry whose key "eventId" matches the $eventId variable declared in QUERY_DOCUMENT.
    // A different key would leave the variable unbound in the request.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["eventId"] = this@AnnouncementListQuery.eventId
    }

    // Writes the variable into the request's variables as a plain string. The document types it
    // ID!, and the String is sent without conversion.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeString("eventId", this@AnnouncementListQuery.eventId)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The parsed and wrapped data types are the same Data class, so the value passes through
   * unchanged. Null stays null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Root mapper the response parser uses. Data reads announcements, which reads its nodes, which
   * reads each Node, so one reader walks the whole tree top-down.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Parses the JSON response with this operation's field mapper and the given scalar adapters. The
   * other three parse overloads end up here. Read failures surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so the BufferedSource path does the actual parsing.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Default adapters are enough here, since the document reads id and title as plain strings.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Builds the HTTP body from the operation name, the variables marshaller and, when the flags ask
   * for them, the document text or persisted-query data.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Passing false and true means no auto-persist and the full document included, so this overload
   * always sends the query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * One announcement of the event.
   */
  data class Node(
    val __typename: String = "Announcement",
    val id: String,
    val title: String?
  ) {
    // Writes the fields back in RESPONSE_FIELDS order. A null title is written as null.
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Node.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Node.title)
    }

    companion object {
      /**
       * Index order must match both the reads in invoke and the writes in marshaller. The fourth
       * argument marks a field optional, and only title is.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("id", "id", null, false, null),
          ResponseField.forString("title", "title", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        // The !! throws NullPointerException if the response lacks __typename or id, which the
        // document declares non-null.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readString(RESPONSE_FIELDS[1])!!
        val title = readString(RESPONSE_FIELDS[2])
        Node(
          __typename = __typename,
          id = id,
          title = title
        )
      }
    }
  }

  data class Announcements(
    val __typename: String = "AnnouncementConnection",
    val nodes: List<Node?>?
  ) {
    /**
     * A null nodes list is written as null. Inside a list, each null item is written as a null
     * object and every other item through its own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Announcements.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Announcements.nodes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())}
      }
    }

    companion object {
      /**
       * nodes is optional, matching the nullable List<Node?>? property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("nodes", "nodes", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): Announcements = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Each list element is read as an object and mapped through Node. A null element stays
        // null in the list, which is why the element type is nullable.
        val nodes = readList<Node>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Node> { reader ->
            Node(reader)
          }
        }
        Announcements(
          __typename = __typename,
          nodes = nodes
        )
      }
    }
  }

  /**
   * Data from the response after executing this GraphQL operation
   */
  data class Data(
    val announcements: Announcements?
  ) : Operation.Data {
    /**
     * A missing announcements value is written as a null object rather than skipped.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.announcements?.marshaller())
    }

    companion object {
      /**
       * Declares that the announcements field takes an eventId argument bound to the variable of
       * the same name. The value is resolved from the query's variables when the field is read.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("announcements", "announcements", mapOf<String, Any>(
            "eventId" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "eventId")), true, null)
          )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // Yields null when the response has no announcements object, so Data.announcements can be
        // null.
        val announcements = readObject<Announcements>(RESPONSE_FIELDS[0]) { reader ->
          Announcements(reader)
        }
        Data(
          announcements = announcements
        )
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). It is kept as a constant so every instance of
     * this query reports the same one.
     */
    const val OPERATION_ID: String =
        "00826ca3aed74c6abe5a913cf7d4b171d46106394fdf45189d9cae0a73f75357"

    /**
     * trimMargin strips the leading "|" margins, and the ${'$'} escapes put a literal $ into the
     * raw string. Minify then compacts the whitespace before the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query AnnouncementList(${'$'}eventId: ID!) {
          |  announcements(eventId: ${'$'}eventId) {
          |    __typename
          |    nodes {
          |      __typename
          |      id
          |      title
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Returns "AnnouncementList", the same name the query carries in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "AnnouncementList"
    }
  }
}
