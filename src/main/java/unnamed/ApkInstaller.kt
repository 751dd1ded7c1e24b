package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Bundle
import android.util.Log
import dev.seltadex.apps.anexplorer.installer.ApkInstallReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The APK files of one install: one APK, or the base and split APKs of one app. */
class InstallSource(@JvmField val uris: List<Uri>)

/**
 * Installs APKs through a PackageInstaller session; the committed session's result arrives at
 * ApkInstallReceiver. install is BackgroundTaskCoroutine's case 0 in plain form (that dispatcher
 * stays out of the build).
 */
class ApkInstaller(@JvmField val context: Context) {

    suspend fun install(info: InstallSource) = withContext(Dispatchers.IO) {
        var session: PackageInstaller.Session? = null
        try {
            val packageInstaller = context.packageManager.packageInstaller
            // A new session for each call, so two installs started together use two sessions.
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            if (RomUtils.isAtLeastO()) {
                AndroidApi.setInstallReason(params)
            }
            session = packageInstaller.openSession(packageInstaller.createSession(params))
            // The APK bytes must be in the session before commit.
            writeSession(info, session)

            // Explicit to ApkInstallReceiver and limited to this app's package; the outcome comes
            // later through the PendingIntent's IntentSender.
            val intent = Intent(context, ApkInstallReceiver::class.java)
            intent.action = ApkInstallReceiver.ACTION_SESSION_RESULT
            intent.setPackage(context.packageName)
            session.commit(PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT).intentSender)
            // Closing after commit only releases this process's handle; the install carries on.
            session.close()
        } catch (ex: Throwable) {
            // A half-written session is abandoned, and the failure goes out on the app's events,
            // since no result broadcast will arrive.
            session?.abandon()
            Log.e("ApkInstaller", "Install failed", ex)
            val bundle = Bundle()
            bundle.putBoolean("APK_INSTALL_SUCCESS", false)
            bundle.putString("APK_FAILURE_MESSAGE", "")
            bundle.putString("APK_PACKAGE_NAME", null)
            ApkInstallReceiver.post(context, bundle)
        }
    }

    /** Writes each APK of info into the session as its own entry. */
    fun writeSession(info: InstallSource, session: PackageInstaller.Session) {
        info.uris.forEachIndexed { index, uri ->
            val input = context.contentResolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(uri.toString())
            input.use {
                session.openWrite("${index}_install.apk", 0, -1).use { out ->
                    it.copyTo(out)
                    session.fsync(out)
                }
            }
        }
    }
}
