/*
 * Returns the id of the highest-ranked shortcut, or null when no rank exceeds -1, as with an empty
 * list. The strict > comparison means the earliest shortcut wins a tie; e.g. ranks [2, 5, 5] pick
 * index 1.
 */
package unnamed;

import android.content.pm.ShortcutInfo;

import java.util.List;
import java.util.ListIterator;

public abstract class ShortcutUtils {
    public static String highestRankedShortcutId(List<ShortcutInfo> shortcuts) {
        int maxRank = -1;
        int maxRankShortcutPos = -1;
        ListIterator<ShortcutInfo> listIt = shortcuts.listIterator();
        while (listIt.hasNext()) {
            int pos = listIt.nextIndex();
            ShortcutInfo current = listIt.next();
            int currentRank = current.getRank();
            if (currentRank > maxRank) {
                maxRank = currentRank;
                maxRankShortcutPos = pos;
            }
        }
        if (maxRankShortcutPos == -1) {
            return null;
        }
        return shortcuts.get(maxRankShortcutPos).getId();
    }
}
