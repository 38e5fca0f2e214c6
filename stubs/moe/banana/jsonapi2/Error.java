// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.Error (the library is not served): one entry of
// a JSON:API document's "errors".
package moe.banana.jsonapi2;

import java.io.Serializable;

public class Error implements Serializable {

    private String code;
    private String title;
    private String detail;
    private JsonBuffer meta;

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public JsonBuffer getMeta() {
        return meta;
    }

    public String getTitle() {
        return title;
    }
}
