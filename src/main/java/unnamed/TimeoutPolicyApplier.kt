/*
 * Works as a request pipeline step that fills in connect, socket and request timeouts, then passes
 * the request on to nn.next. Values already present in the request's timeout settings win over the
 * constructor defaults. New settings are created and stored in the attributes only when some
 * default applies. For non-websocket requests with a finite request timeout, a watchdog coroutine
 * is launched and tied to the request's execution context so it ends with the request.
 */
package unnamed

import org.slf4j.Logger

class TimeoutPolicyApplier(
    private val timeoutMs: Long?,
    private val connectTimeout: Long?,
    private val readTimeout: Long?
) {
    suspend operator fun invoke(nn: RequestSender, fp: OutgoingRequest): Any? {
        val logger: Logger = TimeoutLogging.logger
        val url = fp.url
        val attributes = fp.attributes
        val scheme = url.protocol().name
        // For ws and wss, connect and socket timeouts still apply, but the request timeout and its
        // watchdog are skipped.
        val isHttp = !(scheme == "ws" || scheme == "wss")
        var settings = (attributes.getOrNull(EngineCapabilities.key) as Map<*, *>?)
            ?.get(TimeoutCapability.key) as TimeoutSettings?
        var socket: Long? = readTimeout
        var connect: Long? = connectTimeout
        var request: Long? = timeoutMs
        // For example, with no settings present and only connectTimeout set, settings are created
        // even for a websocket.
        if (settings == null && (isHttp && request != null || connect != null || socket != null)) {
            settings = TimeoutSettings()
            (attributes.computeIfAbsent(EngineCapabilities.key, ValueFactory(15)) as MutableMap<Any?, Any?>)[TimeoutCapability.key] =
                settings
        }

        if (settings != null) {
            // Existing values win over the defaults: a stored 5000 stays even if the default is
            // 10000, while a null takes the default.
            connect = settings.connectTimeoutMillis ?: connect
            TimeoutSettings.checkTimeoutValue(connect)
            settings.connectTimeoutMillis = connect
            socket = settings.socketTimeoutMillis ?: socket
            TimeoutSettings.checkTimeoutValue(socket)
            settings.socketTimeoutMillis = socket
            if (isHttp) {
                request = settings.requestTimeoutMillis ?: request
                TimeoutSettings.checkTimeoutValue(request)
                settings.requestTimeoutMillis = request
                // Long.MAX_VALUE is treated as no timeout, so no watchdog is started.
                if (request != null && request != Long.MAX_VALUE) {
                    val context = fp.executionContext
                    // Watchdog job that enforces the request timeout; it is cancelled once the request completes
                    val job = CoroutineBuilders.launchDefault(
                        nn,
                        CoroutineLabel("request-timeout"),
                        null,
                        RequestTimeoutJob(request, fp, context, null, 16),
                        2
                    )
                    fp.executionContext.onCompletion(JobCancellation(job, 25))
                }
            }
        }

        return nn.next.execute(fp)
    }
}
