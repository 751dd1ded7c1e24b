package unnamed;

import androidx.lifecycle.LifecycleService;

/**
 * Base of the app's started services: a LifecycleService, so a service's coroutines run in its
 * lifecycleScope and are cancelled when it is destroyed.
 */
public abstract class BaseService extends LifecycleService {
}
