/*
 * Stores context entries as a chain of links with final fields: each link holds one entry and
 * points left to an older map, ending in a single entry. Lookups walk from the newest link toward
 * that tail. Removal rebuilds only the links in front of the removed entry. Equality and hashing
 * ignore entry order.
 */
package unnamed;

import java.io.Serializable;

public final class ContextChain implements ContextMap, Serializable {
  public final ContextEntry element;
  public final ContextMap left;

  public ContextChain(final ContextEntry element, final ContextMap left) {
    this.element = element;
    this.left = left;
  }

  @Override
  public final boolean equals(final Object o) {
    if (this != o) {
      if (o instanceof ContextChain) {
        final ContextChain other = (ContextChain)o;
        // Both chains must hold the same number of entries.
        int otherSize = 2;
        // Counting starts at 2 for the head entry and the non-chain tail, and each further link
        // adds one, so C -> B -> A counts 3.
        for (ContextChain chain = other; chain.left instanceof ContextChain; chain = (ContextChain)chain.left) {
          otherSize++;
        }
        int size = 2;
        for (ContextChain chain = this; chain.left instanceof ContextChain; chain = (ContextChain)chain.left) {
          size++;
        }
        if (otherSize != size) {
          return false;
        }
        // Every entry of this chain must be found in the other one.
        ContextChain chain = this;
        while (true) {
          final ContextEntry entry = chain.element;
          // Looking up by key in the other chain makes the comparison independent of entry order.
          if (!ProxyCallback.objectsEqual(other.get(entry.getKey()), entry)) {
            return false;
          }
          final ContextMap rest = chain.left;
          if (!(rest instanceof ContextChain)) {
            final ContextEntry last = (ContextEntry)rest;
            return ProxyCallback.objectsEqual(other.get(last.getKey()), last);
          }
          chain = (ContextChain)rest;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final Object fold(Object o, final Combiner combiner) {
    // The left part folds first, so the combiner sees the oldest entry first and this link's entry
    // last.
    return combiner.invoke(this.left.fold(o, combiner), this.element);
  }

  @Override
  public final ContextEntry get(final ContextKey key) {
    ContextChain chain = this;
    while (true) {
      final ContextEntry value = chain.element.get(key);
      // The first link whose entry answers the key wins, so a newer entry hides an older one with
      // the same key.
      if (value != null) {
        return value;
      }
      final ContextMap rest = chain.left;
      if (!(rest instanceof ContextChain)) {
        return rest.get(key);
      }
      chain = (ContextChain)rest;
    }
  }

  @Override
  public final int hashCode() {
    return this.left.hashCode() + this.element.hashCode();
  }

  @Override
  public final ContextMap minusKey(final ContextKey key) {
    final ContextEntry element = this.element;
    if (element.get(key) != null) {
      return this.left;
    }
    final ContextMap left = this.left.minusKey(key);
    // An unchanged left side means the key was absent, so this link is returned as is.
    if (left == this.left) {
      return this;
    }
    // With one entry left, it is returned alone rather than wrapped in a one-link chain.
    if (left == EmptyContext.INSTANCE) {
      return (ContextMap)element;
    }
    return new ContextChain(element, left);
  }

  @Override
  public final ContextMap plus(final ContextMap context) {
    if (context == EmptyContext.INSTANCE) {
      return this;
    }
    // Folds each entry of context onto this chain, using this as the starting accumulator.
    return (ContextMap)context.fold(this, new PlusOperation((byte)0));
  }

  @Override
  public final String toString() {
    return UrlBuilder.join(new StringBuilder("["), (String)this.fold("", new StringOperation((byte)2)), ']');
  }
}
