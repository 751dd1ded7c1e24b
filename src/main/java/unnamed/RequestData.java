/*
 * Immutable record of a request: id, name and device type strings, two lists of file types and
 * file paths, and a total size. Value equality covers all six fields, hashCode folds them in a
 * fixed order through Hashing, and toString prints every field.
 */
package unnamed;

import java.util.ArrayList;

public final class RequestData {
    public final ArrayList fileTypes;

    public final ArrayList filePaths;

    public final String deviceType;

    public final String name;

    public final String id;

    public final long totalSize;

    /**
     * Both lists are stored by reference, so later changes to them change the results of equals
     * and hashCode.
     */
    public RequestData(String id, String name, String deviceType, ArrayList fileTypes, ArrayList filePaths, long totalSize) {
        this.id = id;
        this.name = name;
        this.deviceType = deviceType;
        this.fileTypes = fileTypes;
        this.filePaths = filePaths;
        this.totalSize = totalSize;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once; otherwise every field must match, and the lists compare
        // element by element. The strings and lists must be non-null because methods are called on
        // them.
        if (this != obj) {
            if ((obj instanceof RequestData)) {
                RequestData other = (RequestData)obj;

                if (id.equals(other.id) && name.equals(other.name) && deviceType.equals(other.deviceType) && fileTypes.equals(other.fileTypes) && filePaths.equals(other.filePaths) && totalSize == other.totalSize) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds id, name, deviceType, fileTypes and filePaths in that order, then adds the hash of
        // totalSize.
        return Long.hashCode(totalSize) + Hashing.combineList(filePaths, Hashing.combineList(fileTypes, Hashing.combine(Hashing.combine(id.hashCode() * 31, 31, name), 31, deviceType), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("RequestData(id=");
        builder.append(id);
        builder.append(", name=");
        builder.append(name);
        builder.append(", deviceType=");
        builder.append(deviceType);
        builder.append(", fileTypes=");
        builder.append(fileTypes);
        builder.append(", filePaths=");
        builder.append(filePaths);
        builder.append(", totalSize=");
        builder.append(totalSize);
        builder.append(")");
        return builder.toString();
    }
}
