/*
 * Steps of a generated hashCode: add a field's hash to the running value, then multiply.
 */
package unnamed;

import java.util.List;

public final class Hashing {
    private Hashing() {
    }

    public static int combine(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static int combineList(List list, int hash, int multiplier) {
        return (hash + list.hashCode()) * multiplier;
    }
}
