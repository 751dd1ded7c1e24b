package unnamed;

/**
 * The kinds of long operation. OperationFragment switches on the ordinals (1 delete, 4 compress,
 * 5 uncompress, 6 and 8 download, 7 save apps, 9 install, 10 uninstall, 11 clean memory, 12 stop
 * processes, 13 connected storages), so the order is fixed.
 */
public enum OperationType {
    NONE,
    DELETE,
    COPY,
    MOVE,
    COMPRESS,
    UNCOMPRESS,
    DOWNLOAD,
    SAVE_APPS,
    DOWNLOAD_TO,
    INSTALL,
    UNINSTALL,
    CLEAN_MEMORY,
    STOP_PROCESSES,
    CONNECTED_STORAGES,
    RENAME
}
