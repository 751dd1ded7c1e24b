/*
 * Immutable value record of a thread's name, importance and frame list, with equality, hashing and
 * a Thread{...} string all built from those three fields.
 */
package unnamed;

import java.util.List;

/** A thread with its name, importance and stack frames. */
public final class ThreadSnapshot extends ThreadSnapshotBase {
    public final String name;
    public final int importance;
    public final List frames;

    public ThreadSnapshot(String name, int importance, List frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ThreadSnapshotBase) {
            ThreadSnapshot other = (ThreadSnapshot) obj;
            // Frames compare through List.equals, so both order and each element's equals matter.
            if (this.name.equals(other.name)
                    && this.importance == other.importance
                    && this.frames.equals(other.frames)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes name, then importance, then frames by XOR and multiplication by 1000003, so
        // snapshots equal under equals hash alike.
        return this.frames.hashCode()
                ^ ((((this.name.hashCode() ^ 1000003) * 1000003) ^ this.importance) * 1000003);
    }

    @Override
    public final String toString() {
        return "Thread{name="
                + this.name
                + ", importance="
                + this.importance
                + ", frames="
                + this.frames
                + "}";
    }
}
