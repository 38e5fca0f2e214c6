// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.JsonBuffer (the library is not served):
// an unparsed JSON value (meta, links) kept as text and parsed later with any Moshi adapter.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.io.Serializable;

public class JsonBuffer implements Serializable {

    private final String json;

    public JsonBuffer(String json) {
        this.json = json;
    }

    public <R> R parse(JsonAdapter<R> adapter) {
        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return json;
    }
}
