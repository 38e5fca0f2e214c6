/*
 * Empty marker event; only the event type itself carries meaning.
 */
package com.zalviren.carbon.model.event;

public class OpenMePageWithEditEvent {
}
