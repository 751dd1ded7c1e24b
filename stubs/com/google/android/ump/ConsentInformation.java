/*
 * Stand-in for the User Messaging Platform's ConsentInformation (user-messaging-platform, not
 * served here): the user's consent state, which for the stand-in is "not required".
 */
package com.google.android.ump;

public interface ConsentInformation {

    boolean canRequestAds();
}
