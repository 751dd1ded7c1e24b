/*
 * Stand-in for the Microsoft Clarity SDK's R (not served by a registry here): only the view tag id
 * under which the app's fragments tag their root view with their name; it is an id of this app.
 */
package com.microsoft.clarity;

public final class R {
    public static final class id {
        public static final int clarity_fragment_tag = dev.seltadex.apps.anexplorer.free.R.id.clarity_fragment_tag;
    }
}
