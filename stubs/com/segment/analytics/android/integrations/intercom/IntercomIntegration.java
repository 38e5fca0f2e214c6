// Stands in for the Segment Intercom integration (com.segment.analytics.android.integrations:intercom),
// which is not served here: a Segment destination under the key "Intercom" that forwards nothing.
package com.segment.analytics.android.integrations.intercom;

import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public class IntercomIntegration extends Integration<Void> {

    public static final Factory FACTORY = new Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new IntercomIntegration();
        }

        @Override
        public String key() {
            return "Intercom";
        }
    };
}
