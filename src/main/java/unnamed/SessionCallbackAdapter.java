/*
 * Forwards SessionCallback calls to a MeasurementService. Writes such as events and user
 * properties are queued as tasks and return at once. String reads queue a PropertyTask holding a
 * fresh ResultHolder, then block in awaitResult with a time limit. Timestamp and user property
 * queries call the service directly on the caller's thread.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class SessionCallbackAdapter implements SessionCallback {

	public final MeasurementService session;

	public SessionCallbackAdapter(MeasurementService measurementService) {
        this.session = measurementService;
    }

	@Override
	public final void logEvent(String name, String params, Bundle origin) {
        this.session.enqueue(new EventTask(this.session, null, null, name, params, origin, true, true));
    }

	@Override
	public final String getAppInstanceId() {
		ResultHolder defaultOpener = new ResultHolder();
		// The byte picks the property to read: 0 app name, 1 session key, 3 app instance id, 4 app
		// id. Each call uses its own holder, so concurrent reads do not share results.
		this.session.enqueue(new PropertyTask(this.session, defaultOpener, (byte) 3));
		return defaultOpener.awaitResult(500L);
	}

	@Override
	public final String getGmpAppId() {
		ResultHolder defaultOpener = new ResultHolder();
		this.session.enqueue(new PropertyTask(this.session, defaultOpener, (byte) 4));
		return defaultOpener.awaitResult(500L);
	}

	@Override
	public final void setConditionalUserProperty(Bundle bundle) {
        this.session.enqueue(new ConditionalPropertyTask(this.session, bundle, (byte) 0));
    }
	
	@Override
	public final void setUserIdentifier(String userId) {
        // UserPropertyTask selector 1 stores the user identifier, while 0 is used for the app
        // name.
        this.session.enqueue(new UserPropertyTask(this.session, userId, (byte) 1));
    }

	@Override
	public final void setAppName(String name) {
          this.session.enqueue(new UserPropertyTask(this.session, name, (byte) 0));
	}

	@Override
	public final long getTimestamp() {
		
		return session.currentTimestamp();
	}

	@Override
	public final void sendEvent(String event, String params, Bundle data) {
		this.session.enqueue(new SendEventTask(this.session, event, params, data));
	}

	@Override
	public final List getUserProperties(String appId, String name) {
		return session.getUserProperties(appId, name);
	}

	@Override
	public final int getMaxUserProperties(String appId) {
		return session.getMaxUserProperties(appId);
	}

	@Override
	public final String getSessionKey() {
		ResultHolder defaultOpener = new ResultHolder();
		this.session.enqueue(new PropertyTask(this.session, defaultOpener, (byte) 1));
		// The session key waits with a limit of only 50, where the other reads use 500.
		return defaultOpener.awaitResult(50L);
	}

	@Override
	public final String getAppName() {
		ResultHolder defaultOpener = new ResultHolder();
		this.session.enqueue(new PropertyTask(this.session, defaultOpener, (byte) 0));
		return defaultOpener.awaitResult(500L);
	}

	@Override
	public final Map getUserPropertiesMap(String appId, String name, boolean includeInternal) {
		return this.session.getUserPropertiesMap(appId, name, includeInternal);
	}
}
