// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.Resource (the library is not served):
// a JSON:API resource; its non-transient fields are the attributes, its HasOne/HasMany fields the
// relationships, resolved through the document it was read from.
package moe.banana.jsonapi2;

public abstract class Resource extends ResourceIdentifier {

    private transient Document document;

    public Resource() {
        JsonApi jsonApi = getClass().getAnnotation(JsonApi.class);
        if (jsonApi != null) {
            setType(jsonApi.type());
        }
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }
}
