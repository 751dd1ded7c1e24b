/*
 * Extends aa4 with a method that returns child aa4 values as an array.
 */
package unnamed;

public interface ChildNodesHolder extends aa4 {
    aa4[] getChildren();
}
