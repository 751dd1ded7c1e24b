package unnamed;

/**
 * What the transfer list shows about one transfer's other side: its name, id and model, the file
 * (when known) and the vendor metadata as JSON.
 */
public final class TransferInfo {
    public final String name;
    public final String id;
    public final String model;
    public final String fileName;
    public final String metadata;

    public TransferInfo(String name, String id, String model, String fileName, String metadata) {
        this.name = name;
        this.id = id;
        this.model = model;
        this.fileName = fileName;
        this.metadata = metadata;
    }
}
