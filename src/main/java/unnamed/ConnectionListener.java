/*
 * Marks the activity that hosts the connection screens: the connection dialogs save only when
 * their activity is one, and ConnectionTestTask reports to it.
 */
package unnamed;

public interface ConnectionListener {
}
