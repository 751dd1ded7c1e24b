/*
 * Task that registers a client with a service connector and then binds to the service to run a
 * pending request.
 */
package unnamed;

public final class ServiceConnectTask extends BoundTask {
    public final ServiceConnector connector;
    public final TaskSource client;
    public final PendingRequest request;

    public ServiceConnectTask(ServiceConnector connector, TaskSource source, TaskSource client, PendingRequest request) {
        super(source);
        this.connector = connector;
        this.client = client;
        this.request = request;
    }

    @Override
    public final void execute() {
        // The connector lock makes the registration, the listener and the counter bump one step as
        // seen by other tasks. getAndIncrement returns the old count, so any value above zero
        // means an earlier client was already counted. bindAndRun still runs in that case.
        synchronized (this.connector.lock) {
            ServiceConnector connector = this.connector;
            TaskSource client = this.client;
            connector.pendingTasks.add(client);
            client.task.addCompletionListener(new ConnectorCallback(connector, client, (byte) 9));
            if (this.connector.connectionCount.getAndIncrement() > 0) {
                this.connector.logger.debug("Already connected to the service.");
            }
            ServiceConnector.bindAndRun(this.connector, request);
        }
    }
}
