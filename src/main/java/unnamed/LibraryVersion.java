/*
 * Value pairing a library name with a version string; equality, hashing and text all use both
 * fields.
 */
package unnamed;

public final class LibraryVersion {
  public final String libraryName;
  public final String version;

  public LibraryVersion(final String libraryName, final String s) {
    this.libraryName = libraryName;
    // A null version is logged and the constructor then throws, so no instance holds a null
    // version.
    if (s != null) {
      this.version = s;
      return;
    }
    ErrorLog.log("Null version");
    throw null;
  }

  @Override
  public final boolean equals(final Object o) {
    return o == this || (o instanceof LibraryVersion && this.libraryName.equals(((LibraryVersion)o).libraryName) && this.version.equals(((LibraryVersion)o).version));
  }

  @Override
  public final int hashCode() {
    // The name hash is XORed with a constant, multiplied by the prime 1000003, then XORed with the
    // version hash.
    return (this.libraryName.hashCode() ^ 0xF4243) * 1000003 ^ this.version.hashCode();
  }

  @Override
  public final String toString() {
    return LogUtils.join(new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version="), this.version, "}");
  }
}
