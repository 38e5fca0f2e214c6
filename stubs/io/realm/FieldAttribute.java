// Stand-in for Realm Java's io.realm.FieldAttribute (Realm's native library cannot run on a desktop JVM).
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
