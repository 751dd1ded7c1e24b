/*
 * Adds to BaseDispatcher one method taking an item and its target.
 */
package unnamed;

public interface TypedDispatcher extends BaseDispatcher {
  void dispatch(DispatchItem item, DispatchTarget target);
}
