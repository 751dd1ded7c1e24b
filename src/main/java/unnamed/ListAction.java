/*
 * Three list operations: doing nothing, adding, or removing.
 */
package unnamed;

public enum ListAction {
    NO_OP,  ADD,  REMOVE;

    ListAction() {
    }

}
