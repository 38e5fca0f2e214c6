// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.ObjectDocument (the library is not served): a
// JSON:API document whose "data" is one resource (or null).
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.List;

public class ObjectDocument<DATA extends ResourceIdentifier> extends Document {

    private DATA data;

    public ObjectDocument() {
    }

    public ObjectDocument(Document copy) {
        super(copy);
    }

    public DATA get() {
        return data;
    }

    public void set(DATA data) {
        this.data = data;
        if (data instanceof Resource) ((Resource) data).setDocument(this);
    }

    @Override
    protected List<? extends ResourceIdentifier> data() {
        List<DATA> list = new ArrayList<>();
        if (data != null) list.add(data);
        return list;
    }
}
