/*
 * Keeps a shared, process-wide map from names to KeyParameters that only grows: a name may be
 * registered again only with an equal object, otherwise GeneralSecurityException is raised.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ParametersRegistry {
	
	public final HashMap parameters;
	
	public static final ParametersRegistry instance;

	public ParametersRegistry() {
		this.parameters = new HashMap();
	}
	
	public final void register(final String name, final KeyParameters parameters) throws GeneralSecurityException {
		synchronized(this) {
			// A repeat registration with an equal object is silently accepted, so callers may
			// register the same set more than once.
			if(!this.parameters.containsKey(name)) {
				this.parameters.put(name, parameters);
				return;
			}
			if(!this.parameters.get(name).equals(parameters)) {
				final StringBuilder append = new StringBuilder("Parameters object with name ").append(name).append(" already exists (");
				throw new GeneralSecurityException(append.append(this.parameters.get(name)).append("), cannot insert ").append(parameters).toString());
			}
		}
	}

	/**
	 * Holds the same monitor as register for the whole loop, but entries before a conflicting one
	 * stay registered when it throws.
	 */
	public final synchronized void registerAll(final Map map) throws GeneralSecurityException {
		for(final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			this.register((String) entry.getKey(), (KeyParameters) entry.getValue());
		}
	}
	
	static {
		instance = new ParametersRegistry();
	}
}
