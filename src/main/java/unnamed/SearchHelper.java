/*
 * Runs searches over several storage back ends. Each entry point reads a name query, optional MIME
 * types and size or date filters from a Bundle, then walks a tree through searchRecursive. It
 * supplies its own callbacks to read a node's name, MIME type and children, and to decide whether
 * a node is a directory that may be entered. The list methods filter only direct children unless a
 * recursive search with query arguments is asked for; in that case they hand the work to a tree
 * walk.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.provider.ProviderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SearchHelper {
    /**
     * Set once when the class is initialized from LocaleOverride.showHiddenFiles, so a later
     * change to that setting is not seen here.
     */
    public static final boolean showHidden;

    static {
        ApplicationState state = DocumentsApplication.state;
        showHidden = LocaleOverride.showHiddenFiles;
    }

    /**
     * Builds a SearchQuery from the arguments. The display name defaults to an empty string, and
     * MIME types are read only when DocumentsUtils.hasMimeTypeArg allows. Each size or date bound
     * that is present becomes a filter through its parser callback, size first. The filter list is
     * empty when neither bound is given.
     */
    public static SearchQuery parseQueryArgs(Bundle args, UnaryFunction sizeParser, UnaryFunction dateParser) {
        String displayName = args.getString("android:query-arg-display-name", "");
        String[] mimeTypes = DocumentsUtils.hasMimeTypeArg(args) ? args.getStringArray("android:query-arg-mime-types") : null;
        ArrayList filters = new ArrayList();
        if (args.containsKey("android:query-arg-file-size-over")) {
            long minSize = args.getLong("android:query-arg-file-size-over", -1);
            // A stored -1 counts as no bound; a value of 1024 is passed to sizeParser as Long
            // 1024, and the result is added as a filter.
            if (minSize != -1) {
                filters.add(sizeParser.invoke(Long.valueOf(minSize)));
            }
        }
        if (args.containsKey("android:query-arg-last-modified-after")) {
            long modifiedAfter = args.getLong("android:query-arg-last-modified-after", -1);
            if (modifiedAfter != -1) {
                filters.add(dateParser.invoke(Long.valueOf(modifiedAfter)));
            }
        }
        return new SearchQuery(displayName, mimeTypes, filters);
    }

    /**
     * Keeps the direct children of a local directory that SearchMatcher accepts, or runs a full
     * tree search when recursive is set and query arguments exist. A null directory or an empty
     * one gives a new empty list.
     */
    public static final ArrayList listDirectory(LocalFileSystem fileSystem, CloudFileEntry directory, Bundle args, boolean recursive) {
        if (directory == null) {
            return new ArrayList();
        }
        // Children are listed even on the recursive path, so an empty directory returns before any
        // tree walk starts.
        ArrayList children = new ArrayList((Collection) fileSystem.listChildren(directory.getPath()));
        if (children.isEmpty()) {
            return new ArrayList();
        }
        // Recursion needs both the flag and query arguments; without arguments a recursive call
        // still filters one level.
        if (recursive && DocumentsUtils.hasQueryArgs(args)) {
            return searchDirectory(fileSystem, directory, args);
        }
        ArrayList matches = new ArrayList();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            CloudFileEntry child = (CloudFileEntry) it.next();
            if (SearchMatcher.matches(child, args)) {
                matches.add(child);
            }
        }
        return matches;
    }

    /**
     * Remote form of listDirectory: a null entry, or one that is not a directory, yields an empty
     * list before anything is listed.
     */
    public static final ArrayList listDocuments(RemoteFileSystem fileSystem, RemoteFileInfo directory, Bundle args, boolean recursive) {
        if (directory != null && directory.isDirectory()) {
            ArrayList children = new ArrayList((Collection) fileSystem.listChildren(directory.getPath()));
            if (children.isEmpty()) {
                return new ArrayList();
            }
            if (recursive && DocumentsUtils.hasQueryArgs(args)) {
                return searchDocuments(fileSystem, directory, args);
            }
            ArrayList matches = new ArrayList();
            Iterator it = children.iterator();
            while (it.hasNext()) {
                RemoteFileInfo child = (RemoteFileInfo) it.next();
                if (SearchMatcher.matches(child, args)) {
                    matches.add(child);
                }
            }
            return matches;
        }
        return new ArrayList();
    }

    /**
     * Runs searchGeneric on a java.io.File, passing the directory test, child lister, recursive
     * search and per-item matcher as callback objects.
     */
    public static final ArrayList searchFiles(File file, Bundle args, boolean recursive) {
        return searchGeneric(file, args, recursive, new SearchFunction((byte) 6), new SearchFunction((byte) 7), new RecursiveSearchCallback((byte) 18), new BundleMatcher(args, (byte) 1));
    }

    /**
     * Type-independent list method: root must be non-null and pass isDirectory, and listChildren
     * must give a non-empty list, otherwise a new empty list comes back. With recursive set and
     * query arguments present, the whole result comes from recursiveSearch.invoke(root, args);
     * otherwise direct children that matcher accepts are kept in listing order.
     */
    public static ArrayList searchGeneric(Object root, Bundle args, boolean recursive, UnaryFunction isDirectory, UnaryFunction listChildren, DialogClickCallback recursiveSearch, UnaryFunction matcher) {
        if (root == null) {
            return new ArrayList();
        }
        if (!((Boolean) isDirectory.invoke(root)).booleanValue()) {
            return new ArrayList();
        }
        List invoke = (List) listChildren.invoke(root);
        if (invoke == null || invoke.isEmpty()) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList((Collection) invoke);
        if (recursive && DocumentsUtils.hasQueryArgs(args) && Boolean.valueOf(true).booleanValue()) {
            return (ArrayList) recursiveSearch.invoke(root, args);
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((Boolean) matcher.invoke(next)).booleanValue()) {
                arrayList2.add(next);
            }
        }
        return arrayList2;
    }

    /**
     * Parses the arguments and walks below a TreeNode from depth 1, so the depth limits in
     * searchRecursive count from this node.
     */
    public static final ArrayList searchRoot(TreeNode parent, Bundle args) {
        FieldExtractor childrenGetter;
        SearchQuery searchQuery = parseQueryArgs(args, new SearchFunction((byte) 15), new SearchFunction((byte) 16));
        String query = (String) searchQuery.getQuery();
        String[] mimeTypes = (String[]) searchQuery.getMimeTypes();
        List filters = (List) searchQuery.getFilters();
        FieldExtractor nameGetter = new FieldExtractor((byte) 19);
        FieldExtractor mimeTypeGetter = new FieldExtractor((byte) 20);
        childrenGetter = new FieldExtractor((byte) 21);
        return new ArrayList(searchRecursive(query, mimeTypes, filters, parent, nameGetter, mimeTypeGetter, childrenGetter, new ItemPredicate((byte) 2), new ItemPredicate((byte) 3), 1));
    }

    /**
     * Local tree search that builds its filters inline rather than through parseQueryArgs,
     * wrapping the size bound, then the date bound, in TimeValue objects. The children getter is
     * built with the query and the file system.
     */
    public static final ArrayList searchDirectory(LocalFileSystem fileSystem, CloudFileEntry directory, Bundle args) {
        ItemPredicate isDirectoryCheck;
        ItemPredicate maybeRecurseCheck;
        FieldExtractor mimeTypeGetter;
        FieldExtractor nameGetter;
        MountEvent childrenGetter;
        ArrayList arrayList = new ArrayList();
        String query = args.getString("android:query-arg-display-name", "");
        String[] mimeTypes = DocumentsUtils.hasMimeTypeArg(args) ? args.getStringArray("android:query-arg-mime-types") : null;
        if (args.containsKey("android:query-arg-file-size-over")) {
            long minSize = args.getLong("android:query-arg-file-size-over", -1);
            if (minSize != -1) {
                TimeValue sizeFilter = new TimeValue(minSize, (byte) 6);
                arrayList.add(sizeFilter);
            }
        }
        if (args.containsKey("android:query-arg-last-modified-after")) {
            long modifiedAfter = args.getLong("android:query-arg-last-modified-after", -1);
            if (modifiedAfter != -1) {
                TimeValue dateFilter = new TimeValue(modifiedAfter, (byte) 7);
                arrayList.add(dateFilter);
            }

        }
        nameGetter = new FieldExtractor((byte) 28);
        mimeTypeGetter = new FieldExtractor((byte) 29);
        childrenGetter = new MountEvent(query, fileSystem, (byte) 12);
        isDirectoryCheck = new ItemPredicate((byte) 8);
        maybeRecurseCheck = new ItemPredicate((byte) 9);
        return new ArrayList(searchRecursive(query, mimeTypes, arrayList, directory, nameGetter, mimeTypeGetter, childrenGetter, isDirectoryCheck, maybeRecurseCheck, 1));
    }

    public static final ArrayList searchDocumentRoot(DocumentFileBase root, Bundle searchArgs) {
        FieldExtractor childrenGetter;
        SearchQuery searchQuery = parseQueryArgs(searchArgs, new SearchFunction((byte) 13), new SearchFunction((byte) 14));
        String query = (String) searchQuery.getQuery();
        String[] mimeTypes = (String[]) searchQuery.getMimeTypes();
        List filters = (List) searchQuery.getFilters();
        FieldExtractor nameGetter = new FieldExtractor((byte) 25);
        FieldExtractor mimeTypeGetter = new FieldExtractor((byte) 26);
        childrenGetter = new FieldExtractor((byte) 27);
        return new ArrayList(searchRecursive(query, mimeTypes, filters, root, nameGetter, mimeTypeGetter, childrenGetter, new ItemPredicate((byte) 6), new ItemPredicate((byte) 7), 1));
    }


    /**
     * Remote form of searchDirectory: filters are built inline as TimeValue objects, and the
     * children getter holds the RemoteFileSystem adapter used to list each directory.
     */
    public static final ArrayList searchDocuments(RemoteFileSystem adapter, RemoteFileInfo file, Bundle searchTerms) {
        ExtractorFactory childrenGetter;
        DocumentFieldExtractor mimeTypeGetter;
        DocumentFieldExtractor nameGetter;
        ArrayList filters = new ArrayList();
        String query = searchTerms.getString("android:query-arg-display-name", "");
        String[] mimeTypes = DocumentsUtils.hasMimeTypeArg(searchTerms) ? searchTerms.getStringArray("android:query-arg-mime-types") : null;
        if (searchTerms.containsKey("android:query-arg-file-size-over")) {
            long minSize = searchTerms.getLong("android:query-arg-file-size-over", -1);
            if (minSize != -1) {
                TimeValue sizeFilter = new TimeValue(minSize, (byte) 2);
                filters.add(sizeFilter);
            }
        }
        if (searchTerms.containsKey("android:query-arg-last-modified-after")) {
            long modifiedAfter = searchTerms.getLong("android:query-arg-last-modified-after", -1);
            if (modifiedAfter != -1) {
                TimeValue dateFilter = new TimeValue(modifiedAfter, (byte) 3);
                filters.add(dateFilter);
            }

        }
        nameGetter = new DocumentFieldExtractor((byte) 0);
        mimeTypeGetter = new DocumentFieldExtractor((byte) 1);
        childrenGetter = new ExtractorFactory(adapter, (byte) 6);
        return new ArrayList(searchRecursive(query, mimeTypes, filters, file, nameGetter, mimeTypeGetter, childrenGetter, new ItemPredicate((byte) 10), new ItemPredicate((byte) 11), 1));
    }


    public static final ArrayList searchRecent(RecentsRoot root, Bundle args) {
        FieldExtractor childrenGetter;
        SearchQuery searchQuery = parseQueryArgs(args, new SearchFunction((byte) 3), new SearchFunction((byte) 8));
        String query = (String) searchQuery.getQuery();
        String[] mimeTypes = (String[]) searchQuery.getMimeTypes();
        List filters = (List) searchQuery.getFilters();
        FieldExtractor nameGetter = new FieldExtractor((byte) 22);
        FieldExtractor mimeTypeGetter = new FieldExtractor((byte) 23);
        childrenGetter = new FieldExtractor((byte) 24);
        return new ArrayList(searchRecursive(query, mimeTypes, filters, root, nameGetter, mimeTypeGetter, childrenGetter, new ItemPredicate((byte) 4), new ItemPredicate((byte) 5), 1));
    }

    public static final ArrayList searchFileTree(File file, Bundle searchArgs) {
        SearchQuery searchQuery = parseQueryArgs(searchArgs, new SearchFunction((byte) 9), new SearchFunction((byte) 10));
        return searchFilesIn(file, (String) searchQuery.getQuery(), (String[]) searchQuery.getMimeTypes(), (List) searchQuery.getFilters());
    }


    /**
     * The list named sizeFilter carries every attribute filter from the query, date ones included,
     * each tested as a SearchPredicate.
     */
    public static final ArrayList searchFilesIn(File file, String query, String[] mimeTypes, List sizeFilter) {
        FieldExtractor nameGetter;
        FieldExtractor mimeTypeGetter;
        FieldExtractor childrenGetter;
        nameGetter = new FieldExtractor((byte) 16);
        mimeTypeGetter = new FieldExtractor((byte) 17);
        childrenGetter = new FieldExtractor((byte) 18);
        return new ArrayList(searchRecursive(query, mimeTypes, sizeFilter, file, nameGetter, mimeTypeGetter, childrenGetter, new ItemPredicate((byte) 0), new ItemPredicate((byte) 1), 1));
    }

    /**
     * Depth-first walk that returns matching descendants of file, never file itself. A child is
     * kept when its name, MIME type and every filter match. It is then entered if it is a
     * directory, so a matching directory comes before the matches inside it. With no MIME types
     * and a start at depth 1, calls run at depths 1 to 5, and the depth-5 call lists children but
     * enters none.
     */
    public static ArrayList searchRecursive(String query, String[] mimeTypes, List sizeFilter, Object file, ValueExtractor nameGetter, ValueExtractor mimeTypeGetter, ValueExtractor childrenGetter, SearchPredicate isDirectoryCheck, SearchPredicate maybeRecurseCheck, int depth) {
        ArrayList arrayList = new ArrayList();
        // A MIME type filter allows more results and a deeper walk
        int maxResults = mimeTypes == null ? 50 : 500;
        // An empty MIME array is not null, so it raises these limits to 500 and 10, even though
        // hasMimeTypes below treats it as no MIME filter.
        int maxDepth = mimeTypes == null ? 5 : 10;
        // A directory reached by recursion is checked here again, so maybeRecurseCheck is what
        // refuses entry into a given directory.
        if (!isDirectoryCheck.test(file) || !maybeRecurseCheck.test(file) || depth > maxDepth) {
            return arrayList;
        }
        try {
            List list = (List) childrenGetter.apply(file);
            if (list == null || list.isEmpty()) {
                return arrayList;
            }
            for (Object next : list) {
                if (next == null) {
                    // Skip null entries
                } else {
                    // Names are lowercased with the default locale. A null name stays null, which
                    // fails any non-empty query but passes an empty one.
                    String name = (String) nameGetter.apply(next);
                    String lowerName;
                    if (name != null) {
                        lowerName = name.toLowerCase(Locale.getDefault());
                    } else {
                        lowerName = null;
                    }
                    boolean test = isDirectoryCheck.test(next);
                    // A hidden entry is neither added nor descended into unless showHidden is set.
                    if (!(!showHidden && ProviderHelper.isHidden(lowerName))) {
                        boolean nameMatches;
                        // A null or empty query matches every name. Otherwise the startsWith
                        // helper runs first and the contains helper only if it fails, both on
                        // lowercase forms.
                        if (query == null || query.length() == 0) {
                            nameMatches = true;
                        } else if (lowerName != null
                                && StringUtils.startsWith(lowerName.toLowerCase(Locale.getDefault()), query.toLowerCase(Locale.getDefault()), false)) {
                            nameMatches = true;
                        } else if (lowerName != null) {
                            String lowerCase4 = lowerName.toLowerCase(Locale.getDefault());
                            String lowerCase5 = query.toLowerCase(Locale.getDefault());
                            nameMatches = StringExt.contains(lowerCase4, lowerCase5, false);
                        } else {
                            nameMatches = false;
                        }
                        // Directories never match a MIME type or attribute filter
                        boolean hasMimeTypes = mimeTypes != null && mimeTypes.length != 0;
                        boolean mimeMatches;
                        if (!hasMimeTypes) {
                            mimeMatches = true;
                        } else if (test) {
                            mimeMatches = false;
                        } else {
                            // Only non-directories reach the MIME helper, which gets the child's
                            // type and the full requested list.
                            mimeMatches = ListBuilder.matchesMimeType((String) mimeTypeGetter.apply(next), mimeTypes);
                        }
                        boolean filtersMatch = true;
                        if (sizeFilter != null && !sizeFilter.isEmpty()) {
                            if (test) {
                                filtersMatch = false;
                            } else {
                                Iterator it = sizeFilter.iterator();
                                while (it.hasNext()) {
                                    if (!((SearchPredicate) it.next()).test(next)) {
                                        filtersMatch = false;
                                        break;
                                    }
                                }
                            }
                        }
                        if (nameMatches && mimeMatches && filtersMatch) {
                            arrayList.add(next);
                            // Returning at the cap leaves later siblings and this entry's subtree
                            // unvisited.
                            if (arrayList.size() >= maxResults) {
                                return arrayList;
                            }
                        }
                        if (isDirectoryCheck.test(next) && depth < maxDepth) {
                            arrayList.addAll(searchRecursive(query, mimeTypes, sizeFilter, next, nameGetter, mimeTypeGetter, childrenGetter, isDirectoryCheck, maybeRecurseCheck, depth + 1));
                            // Each call caps its own list, and the check happens only after a
                            // whole sub-result is appended: with 30 hits here and a sub-result of
                            // 50, this call returns 80.
                            if (arrayList.size() >= maxResults) {
                                return arrayList;
                            }
                        }
                    }
                }
            }
            return arrayList;
        } catch (Exception e) {
            Log.w("SearchHelper", "Error searching directory: " + e.getMessage());
            return arrayList;
        }
    }
}
