package com.zalviren.carbon.dagger.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * The scope of the map screens' subcomponent (MapSubComponent).
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface MapScope {
}
