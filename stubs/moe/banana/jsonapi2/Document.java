// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.Document (the library is not served): the
// top level of a JSON:API document (included resources, meta, links, errors).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Document implements Serializable {

    private final Map<ResourceIdentifier, Resource> included = new LinkedHashMap<>();
    private final List<Error> errors = new ArrayList<>();
    private JsonBuffer meta;
    private JsonBuffer links;

    public Document() {
    }

    /**
     * Takes over the included resources, errors, meta and links of another document; the
     * resources stay resolved against the document they came from.
     */
    public Document(Document copy) {
        included.putAll(copy.included);
        errors.addAll(copy.errors);
        meta = copy.meta;
        links = copy.links;
    }

    public void addInclude(Resource resource) {
        included.put(new ResourceIdentifier(resource.getType(), resource.getId()), resource);
        resource.setDocument(this);
    }

    public Collection<Resource> getIncluded() {
        return included.values();
    }

    /** Resources of this document's own data, searched before the included ones. */
    protected List<? extends ResourceIdentifier> data() {
        return new ArrayList<>();
    }

    /** The resource of this document (data or included) with the identifier's type and id. */
    public Resource find(ResourceIdentifier identifier) {
        ResourceIdentifier key = new ResourceIdentifier(identifier.getType(), identifier.getId());
        for (ResourceIdentifier data : data()) {
            if (data instanceof Resource && key.equals(new ResourceIdentifier(data.getType(), data.getId()))) {
                return (Resource) data;
            }
        }
        return included.get(key);
    }

    public List<Error> getErrors() {
        return errors;
    }

    public JsonBuffer getMeta() {
        return meta;
    }

    public void setMeta(JsonBuffer meta) {
        this.meta = meta;
    }

    public JsonBuffer getLinks() {
        return links;
    }

    public void setLinks(JsonBuffer links) {
        this.links = links;
    }
}
