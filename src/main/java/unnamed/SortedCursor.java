/*
 * Presents the rows of another Cursor in sorted order without copying them. The constructor sorts
 * row numbers once, using CursorComparator-based comparators chosen by sortOrder, and stores the
 * result in positions. onMove then moves the wrapped cursor to the mapped row, and every column
 * getter reads from that row. Because the order is fixed at construction, later changes to the
 * wrapped rows are not re-sorted.
 */
package unnamed;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public class SortedCursor extends AbstractCursor {
   // Mend: a Cursor, not only an AbstractCursor, so the rows a ContentResolver query hands back
   // (a CursorWrapper) can be sorted too
   public final Cursor cursor;
   // Maps each visible position to a row position of the wrapped cursor
   public final int[] positions;

   /**
    * sortOrder 1 uses one CursorComparator in mode 0; 2 chains mode 1 with mode 0; 3 chains mode 2
    * with mode 1. Any other value goes to throwIllegalArgument, followed by throw null.
    */
   public SortedCursor(Cursor cursor, int sortOrder) {
      this.cursor = cursor;
      int count = cursor.getCount();
      int[] initial = new int[count];
      int index = 0;

      for(int position = 0; position < count; ++position) {
         initial[position] = position;
      }

      this.positions = initial;
      List sorted = CollectionsKt.toMutableList(RangesKt.until(0, count));
      // Resets the wrapped cursor to before its first row before the comparators run.
      this.cursor.moveToPosition(-1);
      if (sortOrder != 1) {
         if (sortOrder != 2) {
            if (sortOrder != 3) {
               StorageDirectorySupplier.throwIllegalArgument("Invalid sort order: " + sortOrder);
               throw null;
            }

            Collections.sort(sorted, new ChainedCursorComparator(new CursorComparator(this, (byte)2), this, (byte)1));
         } else {
            Collections.sort(sorted, new ChainedCursorComparator(new CursorComparator(this, (byte)1), this, (byte)0));
         }
      } else {
         Collections.sort(sorted, new CursorComparator(this, (byte)0));
      }

      // Copies the sorted row numbers over the identity fill; for example, 3 rows sorted as
      // [2,0,1] make visible row 0 read wrapped row 2. The index < 0 check fires only if the int
      // counter wraps.
      for(Object item : sorted) {
         int next = index + 1;
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }

         this.positions[index] = ((Number)item).intValue();
         index = next;
      }

   }

   public final void close() {
      // The wrapped cursor is closed after this one, and any RuntimeException it throws is
      // ignored.
      super.close();
      try {
         this.cursor.close();
      } catch (RuntimeException ignored) {
      }
   }

   public final String[] getColumnNames() {
      return this.cursor.getColumnNames();
   }

   /**
    * Uses the wrapped cursor's count, which must equal positions.length for onMove to stay in
    * range.
    */
   public final int getCount() {
      return this.cursor.getCount();
   }

   public final double getDouble(int column) {
      return this.cursor.getDouble(column);
   }

   public Bundle getExtras() {
      return this.cursor.getExtras();
   }

   public final float getFloat(int column) {
      return this.cursor.getFloat(column);
   }

   public final int getInt(int column) {
      return this.cursor.getInt(column);
   }

   public final long getLong(int column) {
      return this.cursor.getLong(column);
   }

   public final short getShort(int column) {
      return this.cursor.getShort(column);
   }

   public final String getString(int column) {
      return this.cursor.getString(column);
   }

   public final int getType(int column) {
      return this.cursor.getType(column);
   }

   public final boolean isNull(int column) {
      return this.cursor.isNull(column);
   }

   /**
    * AbstractCursor calls this from moveToPosition with an in-range newPosition; the result
    * decides whether the move succeeded.
    */
   public final boolean onMove(int oldPosition, int newPosition) {
      return this.cursor.moveToPosition(this.positions[newPosition]);
   }
}
