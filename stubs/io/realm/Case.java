// Stand-in for Realm Java's io.realm.Case (Realm's native library cannot run on a desktop JVM):
// whether string conditions of a query compare case-sensitively.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
