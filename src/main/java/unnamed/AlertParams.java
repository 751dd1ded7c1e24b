/*
 * Parameters of an AlertDialogBuilder that are set directly (the title icon).
 */
package unnamed;

public final class AlertParams {
    public int iconId;
}
