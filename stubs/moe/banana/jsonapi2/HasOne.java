// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.HasOne (the library is not served):
// a to-one relationship, resolved against the document's data and included resources.
package moe.banana.jsonapi2;

import java.io.Serializable;

public class HasOne<T extends Resource> implements Serializable {

    private final ResourceIdentifier linkedResource;

    public HasOne(ResourceIdentifier linkedResource) {
        this.linkedResource = linkedResource;
    }

    public ResourceIdentifier getLinkedResource() {
        return linkedResource;
    }

    /** The linked resource, or null when it is absent or not in the document. */
    @SuppressWarnings("unchecked")
    public T get(Document document) {
        return linkedResource == null || document == null ? null : (T) document.find(linkedResource);
    }
}
