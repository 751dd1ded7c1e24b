/*
 * Empty base class that NotificationUtils extends.
 */
package dev.seltadex.apps.anexplorer.misc;

public abstract class NotificationFlavourUtils {
}
