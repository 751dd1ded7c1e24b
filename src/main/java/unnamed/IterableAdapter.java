/*
 * A sequence whose iterator depends on kind. Kind 0 reads a byte stream through a BufferedStream
 * together with the target. Kind 1 wraps this sequence itself, and any other kind yields another
 * IterableAdapter's elements in sorted order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class IterableAdapter implements ElementSequence {
   public final byte kind;
   public final Object source;
   public final Object target;

   public IterableAdapter(Object source, Object target, byte kind) {
      this.kind = kind;
      this.source = source;
      this.target = target;
   }

   @Override
   public Iterator iterator() {
      switch (this.kind) {
         case 0:
            return new IteratorAdapter(new BufferedStream((ByteStream)this.source), (SwitchingFunction)this.target);
         case 1:
            return new IteratorAdapter(this);
         default:
            // Collects all elements of the source, sorts them and iterates the sorted copy.
            ArrayList list = new ArrayList<>();
            // The source's iterator must be an IteratorBase, since it is cast before use.
            Iterator iterator = ((IterableAdapter)this.source).iterator();

            while(true) {
               IteratorBase current = (IteratorBase)iterator;
               if (!current.hasNext()) {
                  break;
               }

               list.add(current.next());
            }

            // Every iterator call copies and sorts the whole source again, so it reflects the
            // source's current elements, at the cost of a full pass.
            ListUtils.sortWith((com.microsoft.clarity.g.r)this.target, list);
            return list.iterator();
      }
   }
}
