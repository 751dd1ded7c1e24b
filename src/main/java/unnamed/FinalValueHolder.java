package unnamed;

public final class FinalValueHolder extends ValueHolder {
   public FinalValueHolder(HolderSource source, Object value) {
      super(source, value);
   }
}
