/*
 * Empty marker event with no fields; only its type carries meaning.
 */
package com.zalviren.carbon.model.event;

public class GroupUpdateProgressEvent {
}
