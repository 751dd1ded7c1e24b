/*
 * Packs many small one-argument functions into one class. The byte classId is fixed at
 * construction and picks which branch of invoke runs, and each branch casts the untyped argument
 * to the type it expects. The branches cover text and file checks, map-entry key conversions, URL
 * encoding, listing-line parsing and builder setup, and several of them return az8.a as their
 * result. Case 19 creates a case-20 instance to encode each path segment, and case 28 forwards its
 * argument to the shared observer list while holding the y28.c lock.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DispatchFunction implements v73 {
    public final byte classId;

    public DispatchFunction(byte b) {
        this.classId = b;
    }

    /**
     * Ignores i, so every instance built with this constructor runs case 26.
     */
    public DispatchFunction(int i) {
        this.classId = (byte) 26;
    }

    /**
     * obj is not stored; only b decides the branch.
     */
    public DispatchFunction(Object obj, byte b) {
        this.classId = b;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any classId outside 0 to 28 falls to the default branch, which expects an f11 whose b
        // field is an um3.
        switch (this.classId) {
            case 0: {
                String text = (String) obj;
                return ob8.n1(text).toString();
            }
            case 1: {
                String line = (String) obj;
                ListingEntry listingEntry = null;
                // Groups 1 to 8 hold type, link count, owner, group, size, date, time and name. A
                // line that linePattern rejects makes this branch return null instead of throwing.
                ns4 match = aw6.a(ListingEntryParser.linePattern, line);
                if (match != null) {
                    String type = (String) ((ls4) match.a()).get(1);
                    int linkCount = Integer.parseInt((String) ((ls4) match.a()).get(2));
                    String owner = (String) ((ls4) match.a()).get(3);
                    String group = (String) ((ls4) match.a()).get(4);
                    long size = Long.parseLong((String) ((ls4) match.a()).get(5));
                    String date = (String) ((ls4) match.a()).get(6);
                    String time = (String) ((ls4) match.a()).get(7);
                    String nameAndLink = (String) ((ls4) match.a()).get(8);
                    u46 nameAndTarget;
                    // Symbolic links are listed as "name -> target"
                    if (vb8.z0(type, "l", false) && ob8.E0(nameAndLink, " -> ", false)) {
                        List split = ob8.a1(nameAndLink, new String[]{" -> "}, 2);
                        Object linkName = split.get(0);
                        Object linkTarget = split.get(1);
                        nameAndTarget = new u46(linkName, linkTarget);
                    } else {
                        nameAndTarget = new u46(nameAndLink, null);
                    }
                    // For entries that are not links, target stays null.
                    String name = (String) nameAndTarget.a;
                    String target = (String) nameAndTarget.b;
                    Calendar calendar = Calendar.getInstance();
                    // The date is read as year-month-day and the time as hour:minute. Fewer than
                    // three date parts or two time parts makes the get calls below throw, and a
                    // non-numeric part makes parseInt throw.
                    List dateParts = ob8.a1(date, new String[]{"-"}, 6);
                    ArrayList arrayList = new ArrayList(c51.E0(dateParts, 10));
                    for (String datePart : (Iterable<String>) dateParts) {
                        arrayList.add(Integer.valueOf(Integer.parseInt(datePart)));
                    }
                    List timeParts = ob8.a1(time, new String[]{":"}, 6);
                    ArrayList arrayList2 = new ArrayList(c51.E0(timeParts, 10));
                    for (String timePart : (Iterable<String>) timeParts) {
                        arrayList2.add(Integer.valueOf(Integer.parseInt(timePart)));
                    }
                    // Calendar months start at 0, hence the minus one: a month part of 4 becomes
                    // Calendar month 3. Seconds are forced to 0, and any third time part is
                    // ignored.
                    calendar.set(((Number) arrayList.get(0)).intValue(), ((Number) arrayList.get(1)).intValue() - 1,
                            ((Number) arrayList.get(2)).intValue(), ((Number) arrayList2.get(0)).intValue(),
                            ((Number) arrayList2.get(1)).intValue(), 0);
                    // Field 14 is Calendar.MILLISECOND. Clearing it keeps the current instant's
                    // milliseconds from getInstance out of the result, which is computed in the
                    // default time zone.
                    calendar.set(14, 0);
                    long timeInMillis = calendar.getTimeInMillis();
                    listingEntry = new ListingEntry(type, Integer.valueOf(linkCount), owner, group, Long.valueOf(size),
                            Long.valueOf(timeInMillis), name, target);
                }
                return listingEntry;
            }
            case 2: {
                q23 value = (q23) obj;
                return Boolean.TRUE;
            }
            case 3:
                return jk0.u((xm7) obj);
            case 4:
                return (xi8) obj;
            case 5:
                return jk0.u((xm7) obj);
            case 6: {
                CharSequence charSequence = (CharSequence) obj;
                return Integer.valueOf(charSequence.length());
            }
            case 7: {
                f11 builder = (f11) obj;
                // Registers two handlers on the builder under sf7.b and lp3.b.
                builder.a(sf7.b, new hj0(3, null));
                builder.a(lp3.b, new ij0(2, null, (byte) 0));
                return az8.a;
            }
            case 8: {
                Byte value = (Byte) obj;
                Object[] args = new Object[]{value};
                // %02x pads to two lowercase hex digits, so 10 gives "0a". Formatter treats a
                // negative Byte as unsigned, so -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 9: {
                File file = (File) obj;
                boolean isJpeg = false;
                // Only regular files count, so a directory gives false. lw2.P0(file) is compared
                // with "jpg" ignoring case, so "JPG" matches but "jpeg" does not.
                if (file.isFile() && lw2.P0(file).equalsIgnoreCase("jpg")) {
                    isJpeg = true;
                }
                return Boolean.valueOf(isJpeg);
            }
            case 10: {
                Map.Entry entry = (Map.Entry) obj;
                // Cases 10 and 11 are inverses. Case 10 unwraps a pu0 key to its a field, and case
                // 11 wraps a String key in a pu0. Both keep the value and pack the pair into a
                // kj2.
                return new kj2(((pu0) entry.getKey()).a, entry.getValue(), (byte) 0);
            }
            case 11: {
                Map.Entry entry = (Map.Entry) obj;
                String key = (String) entry.getKey();
                return new kj2(new pu0(key), entry.getValue(), (byte) 0);
            }
            case 12: {
                pu0 key = (pu0) obj;
                // Cases 12 and 13 do the same unwrap and wrap on a bare key.
                return key.a;
            }
            case 13: {
                String path = (String) obj;
                return new pu0(path);
            }
            case 14: {
                po3 holder = (po3) obj;
                return Integer.valueOf(holder.a.length());
            }
            case 15: {
                Map.Entry entry = (Map.Entry) obj;
                Object key = entry.getKey();
                // Only the value is encoded; the key is appended as given. Key "q" with value "a
                // b" yields "q=a%20b".
                String value = Uri.encode((String) entry.getValue());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(key);
                stringBuilder.append('=');
                stringBuilder.append(value);
                return stringBuilder.toString();
            }
            case 16: {
                f11 builder = (f11) obj;
                // Reads list and set from the builder's nf1 and hands the same two objects to both
                // registered handlers, so the handlers share them.
                nf1 config = (nf1) builder.b;
                ArrayList list = config.b;
                Set set = config.a;
                builder.a(sf7.t, new pf1(builder, list, set, null));
                builder.a(ofb.s, new qf1(builder, list, set, null));
                return az8.a;
            }
            case 17: {
                mf1 registration = (mf1) obj;
                return registration.a.toString();
            }
            case 18: {
                um3 config = (um3) obj;
                // Sets flag c to false and appends an hs1 to list a of this um3.
                config.c = false;
                config.a.add(new hs1(2, null));
                return az8.a;
            }
            case 19: {
                // Encodes each segment of a slash-separated path
                String path = (String) obj;
                // For example, "my dir/a+b" becomes "my%20dir/a%2Bb".
                return a51.V0((Iterable) ob8.Z0(path, new char[]{'/'}, 6), "/", null, null, 0,
                        new DispatchFunction((byte) 20), 30);
            }
            case 20: {
                // Encodes a single path segment, using %20 for spaces
                String component = (String) obj;
                String encodedUrl;
                try {
                    // URLEncoder writes a space as "+" and a literal plus as "%2B", so the replace
                    // below only turns encoded spaces into "%20". UTF-8 is always available, so
                    // the catch only satisfies the checked exception.
                    encodedUrl = URLEncoder.encode(component, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                    throw sneakyThrow(e);
                }
                return vb8.x0(encodedUrl, "+", "%20");
            }
            case 21:
                return xda.j(obj);
            case 22: {
                f11 builder = (f11) obj;
                // Registers a vg under zo3.f on builder.a.h, not through builder.a(...).
                builder.a.h.g(zo3.f, new vg(3, null));
                return az8.a;
            }
            case 23: {
                yh1 exception = (yh1) obj;
                // Logs the DataStore corruption with the exception and returns ah3.p.
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", exception);
                return ah3.p;
            }
            case 24: {
                jt0 value = (jt0) obj;
                return az8.a;
            }
            case 25: {
                jt0 value = (jt0) obj;
                return az8.a;
            }
            case 26:
                return ((q23) obj).o();
            case 27: {
                dx8 value = (dx8) obj;
                throw null;
            }
            case 28:
                // The y28.c lock is held for the whole loop, so every observer in y28.i runs
                // inside it, in list order. The size is read once before the loop starts.
                synchronized (y28.c) {
                    List observers = y28.i;
                    int size = observers.size();
                    for (int i = 0; i < size; i++) {
                        ((v73) observers.get(i)).invoke(obj);
                    }
                }
                return az8.a;
            default: {
                f11 builder = (f11) obj;
                um3 config = (um3) builder.b;
                // Reads lists a and b through a51.j1 and reads flag c, then registers four
                // handlers. Both ym3 handlers get the same otherItems list and differ only in
                // their last byte argument.
                List items = a51.j1(config.a);
                List otherItems = a51.j1(config.b);
                boolean flag = config.c;
                builder.a(lp3.q, new kc(flag, null));
                builder.a(sf7.r, new xm3(items, null));
                builder.a(lp3.o, new ym3(otherItems, null, (byte) 0));
                builder.a(lp3.n, new ym3(otherItems, null, (byte) 1));
                return az8.a;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
