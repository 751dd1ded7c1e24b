package unnamed;

public abstract class VisitableNode implements Visitable {
  public abstract NodeElement getElement();

  public void checkElement(NodeElement element) {
   // Fails with a ClassCastException for elements of any other type
   FocusKeyHandler e = (FocusKeyHandler) element;
  }

  @Override
  public boolean visitAll(UnaryCallback action) {
    action.invoke(this);
    return true;
  }

  @Override
  public Object fold(Object receiver, BinaryCallback operation) {
    return operation.invoke(receiver, this);
  }
}
