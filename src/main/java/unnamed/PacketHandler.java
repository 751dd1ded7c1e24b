/*
 * Receives a connection's close, its incoming requests with a response sink, and typed frames.
 */
package unnamed;

public interface PacketHandler {

    void onClose();

    void onRequest(IncomingRequest req, ResponseSink res, RequestExchange exchange);

    void handleFrame(int typeByte, FrameData data) throws FrameParseException;
}
