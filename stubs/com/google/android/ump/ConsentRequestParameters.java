/*
 * Stand-in for the User Messaging Platform's ConsentRequestParameters (user-messaging-platform,
 * not served here): the options of a consent request; the stand-in has none.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
