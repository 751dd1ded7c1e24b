/*
 * Reads API document paths such as "/api/content/<rootId>/<path>": parse splits them after the
 * endpoint prefix and refuses empty root ids, "." and ".." segments, backslashes and control
 * characters (null); toPath turns the result into the registry's web path "/root/<rootId>/<path>".
 */
package unnamed;

public final class Observer {

    public static ParsedPath parse(String uri, String prefix) {
        if (!uri.startsWith(prefix)) {
            return null;
        }
        String rest = uri.substring(prefix.length());
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (Character.isISOControl(c) || c == '\\') {
                return null;
            }
        }
        int slash = rest.indexOf('/');
        String rootId = slash >= 0 ? rest.substring(0, slash) : rest;
        String relative = slash >= 0 ? rest.substring(slash + 1) : "";
        if (rootId.isEmpty()) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        for (String segment : relative.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.equals(".") || segment.equals("..")) {
                return null;
            }
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(segment);
        }
        return new ParsedPath(rootId, path.toString());
    }

    public static String toPath(ParsedPath parsed) {
        if (parsed.relativePath.isEmpty()) {
            return ThumbnailConstants.PATH_PREFIX + parsed.rootId + "/";
        }
        return ThumbnailConstants.PATH_PREFIX + parsed.rootId + "/" + parsed.relativePath;
    }
}
