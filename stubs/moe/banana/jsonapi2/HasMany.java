// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.HasMany (the library is not served):
// a to-many relationship, resolved against the document's data and included resources.
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HasMany<T extends Resource> implements Serializable {

    private final List<ResourceIdentifier> linkedResources;

    public HasMany(List<ResourceIdentifier> linkedResources) {
        this.linkedResources = linkedResources;
    }

    public List<ResourceIdentifier> getLinkedResources() {
        return linkedResources;
    }

    /** The linked resources found in the document, in relationship order; missing ones are left out. */
    @SuppressWarnings("unchecked")
    public List<T> get(Document document) {
        List<T> list = new ArrayList<>();
        if (document != null) {
            for (ResourceIdentifier identifier : linkedResources) {
                Resource resource = document.find(identifier);
                if (resource != null) list.add((T) resource);
            }
        }
        return list;
    }
}
