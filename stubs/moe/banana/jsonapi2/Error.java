// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.Error (the library is not served): one entry of
// a JSON:API document's "errors". The short accessors are the names the code calls.
package moe.banana.jsonapi2;

import java.io.Serializable;

public class Error implements Serializable {

    private String code;
    private String title;
    private String detail;
    private JsonBuffer meta;

    /** code */
    public String a() {
        return code;
    }

    /** detail */
    public String b() {
        return detail;
    }

    /** meta */
    public JsonBuffer e() {
        return meta;
    }

    /** title */
    public String h() {
        return title;
    }
}
