package unnamed;

/**
 * Where a nearby-share transfer stands, from the ask (CONFIRM) to its end.
 */
public enum TransferStatus {
    CONFIRM,
    ACCEPTED,
    DECLINED,
    PROGRESS,
    SUCCESS,
    FAILED,
    CANCELLED,
    MEMORYFULL
}
