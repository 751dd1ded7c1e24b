package unnamed;

/**
 * Whether a transfer sends files to a peer or receives them from one.
 */
public enum TransferDirection {
    Send,
    Receive
}
