// Stand-in for Cloud Firestore's com.google.firebase.firestore.PropertyName (not served here): the
// document key under which the in-memory Firestore stand-in keeps a field (default: the field name).
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PropertyName {
    String value();
}
