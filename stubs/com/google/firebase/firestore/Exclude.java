// Stand-in for Cloud Firestore's com.google.firebase.firestore.Exclude (not served here): marks a
// field or getter that the in-memory Firestore stand-in leaves out when it maps objects to documents.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
