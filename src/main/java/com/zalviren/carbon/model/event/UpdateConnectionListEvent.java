/*
 * Marker event with no data; receiving it is the whole message.
 */
package com.zalviren.carbon.model.event;

public class UpdateConnectionListEvent {
}
