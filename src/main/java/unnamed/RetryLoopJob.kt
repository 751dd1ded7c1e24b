/*
 * Runs a delayed or delegated action for one of four target kinds. The caller must pass a target
 * whose class matches the mode, because run casts it unchecked.
 */
package unnamed

import ads_mobile_sdk.fl2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One-shot routine with four modes, picked by the type of the captured target.
 * Despite the name it does not actually loop:
 *
 * - [Mode.PERMISSION] and [Mode.PLAYLIST] wait `delayMillis`, run a single action on the
 *   main thread and, when a first attempt fails, launch themselves once more after 500 ms.
 * - [Mode.SYNC] and [Mode.ADS] call one of two methods of their target, chosen by [retry],
 *   with `delayMillis` as the argument.
 */
internal class RetryLoopJob private constructor(
    private val mode: Mode,
    private val delayMillis: Long,
    private val retry: Boolean,
    private val target: Any?,
) {
    enum class Mode { PERMISSION, PLAYLIST, SYNC, ADS }

    /**
     * Only reorders the arguments. For the fragment modes, retry true marks a second attempt; for
     * the other modes, it selects the first of the two target methods.
     */
    constructor(delayMillis: Long, retry: Boolean, target: Any?, mode: Mode) :
        this(mode, delayMillis, retry, target)

    suspend fun run() {
        when (mode) {
            Mode.PERMISSION -> runPermission(target as PermissionFragment)
            Mode.PLAYLIST -> runPlaylist(target as PlaylistGridFragment)
            Mode.SYNC -> runSync(target as SyncBackupJob)
            Mode.ADS -> runAds(target as fl2)
        }
    }

    private suspend fun runPermission(fragment: PermissionFragment) {
        try {
            delay(delayMillis)
            withContext(Dispatchers.Main) { fragment.load(true) }
            // Returning on success skips the retry scheduling below.
            return
        } catch (e: Exception) {
            FileUtils.reportException(e, false)
        }
        // A failed first attempt schedules one more try in the fragment's scope with a 500 ms
        // delay and retry true, so a second failure ends there.
        if (!retry) {
            fragment.scope.launch {
                RetryLoopJob(500L, true, fragment, Mode.PERMISSION).run()
            }
        }
    }

    private suspend fun runPlaylist(fragment: PlaylistGridFragment) {
        try {
            delay(delayMillis)
            withContext(Dispatchers.Main) { fragment.load(true) }
            return
        } catch (e: Exception) {
            FileUtils.reportException(e, false)
        }
        // The playlist retry is also skipped while pendingLoad is non-null.
        if (!retry && fragment.pendingLoad == null) {
            fragment.scope.launch {
                RetryLoopJob(500L, true, fragment, Mode.PLAYLIST).run()
            }
        }
    }

    private suspend fun runSync(job: SyncBackupJob) {
        if (retry) {
            // retry true calls runEnabled and false calls runDisabled, both with delayMillis.
            job.runEnabled(delayMillis)
        } else {
            job.runDisabled(delayMillis)
        }
    }

    private suspend fun runAds(adTarget: fl2) {
        if (retry) {
            adTarget.c(delayMillis)
        } else {
            adTarget.d(delayMillis)
        }
    }
}
