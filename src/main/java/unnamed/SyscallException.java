/*
 * Reports a failed native call as a checked exception. It keeps the caller-supplied function name
 * and errno value. getMessage formats them on demand as "<function> failed: <name> (<errno>)",
 * taking the name from a chain of errno comparisons or from a fallback label.
 */
package unnamed;

import android.system.OsConstants;

public final class SyscallException extends Exception {
	
	/**
	 * Raw error number as given to the constructor; it drives the symbol lookup and is also
	 * printed in parentheses at the end of the message.
	 */
	public final int errno;
	/**
	 * Name of the call that failed; it starts the message, so a null here makes the StringBuilder
	 * constructor throw NullPointerException inside getMessage.
	 */
	public final String functionName;

	public SyscallException(String functionName, int errno) {
		this.functionName = functionName;
		this.errno = errno;
	}
	
	/**
	 * The message is rebuilt on every call rather than stored, so no extra state is kept beyond
	 * the two final fields.
	 */
	@Override
	public final String getMessage() {
		int errno = this.errno;
		// Ternary chain yielding the first matching symbolic name, or null when no comparison
		// matches.
		String symbol = 
				errno == OsConstants.E2BIG ? "E2BIG" :
				errno == OsConstants.EACCES ? "EACCES" :
				errno == OsConstants.EADDRINUSE ? "EADDRINUSE" :
				errno == OsConstants.EADDRNOTAVAIL ? "EADDRNOTAVAIL" :
				errno == OsConstants.EAFNOSUPPORT ? "EAFNOSUPPORT" :
				errno == OsConstants.EAGAIN ? "EAGAIN" :
				errno == OsConstants.EALREADY ? "EALREADY" :
				errno == OsConstants.EBADF ? "EBADF" :
				errno == OsConstants.EBADMSG ? "EBADMSG" :
				errno == OsConstants.EBUSY ? "EBUSY" :
				errno == OsConstants.ECANCELED ? "ECANCELED" :
				errno == OsConstants.ECHILD ? "ECHILD" :
				errno == OsConstants.ECONNABORTED ? "ECONNABORTED" :
				errno == OsConstants.ECONNREFUSED ? "ECONNREFUSED" :
				errno == OsConstants.ECONNRESET ? "ECONNRESET" :
				errno == OsConstants.EDEADLK ? "EDEADLK" :
				errno == OsConstants.EDESTADDRREQ ? "EDESTADDRREQ" :
				errno == OsConstants.EDOM ? "EDOM" :
				errno == OsConstants.EDQUOT ? "EDQUOT" :
				errno == OsConstants.EEXIST ? "EEXIST" :
				errno == OsConstants.EFAULT ? "EFAULT" :
				errno == OsConstants.EFBIG ? "EFBIG" :
				errno == OsConstants.EHOSTUNREACH ? "EHOSTUNREACH" :
				errno == OsConstants.EIDRM ? "EIDRM" :
				errno == OsConstants.EILSEQ ? "EILSEQ" :
				errno == OsConstants.EINPROGRESS ? "EINPROGRESS" :
				errno == OsConstants.EINTR ? "EINTR" :
				errno == OsConstants.EINVAL ? "EINVAL" :
				errno == OsConstants.EIO ? "EIO" :
				errno == OsConstants.EISCONN ? "EISCONN" :
				errno == OsConstants.EISDIR ? "EISDIR" :
				errno == OsConstants.ELOOP ? "ELOOP" :
				errno == OsConstants.EMFILE ? "EMFILE" :
				errno == OsConstants.EMLINK ? "EMLINK" :
				errno == OsConstants.EMSGSIZE ? "EMSGSIZE" :
				errno == OsConstants.EMULTIHOP ? "EMULTIHOP" :
				errno == OsConstants.ENAMETOOLONG ? "ENAMETOOLONG" :
				errno == OsConstants.ENETDOWN ? "ENETDOWN" :
				errno == OsConstants.ENETRESET ? "ENETRESET" :
				errno == OsConstants.ENETUNREACH ? "ENETUNREACH" :
				errno == OsConstants.ENFILE ? "ENFILE" :
				errno == OsConstants.ENOBUFS ? "ENOBUFS" :
				errno == OsConstants.ENODATA ? "ENODATA" :
				errno == OsConstants.ENODEV ? "ENODEV" :
				errno == OsConstants.ENOENT ? "ENOENT" :
				errno == OsConstants.ENOEXEC ? "ENOEXEC" :
				errno == OsConstants.ENOLCK ? "ENOLCK" :
				errno == OsConstants.ENOLINK ? "ENOLINK" :
				errno == OsConstants.ENOMEM ? "ENOMEM" :
				errno == OsConstants.ENOMSG ? "ENOMSG" :
				errno == OsConstants.ENOPROTOOPT ? "ENOPROTOOPT" :
				errno == OsConstants.ENOSPC ? "ENOSPC" :
				errno == OsConstants.ENOSR ? "ENOSR" :
				errno == OsConstants.ENOSTR ? "ENOSTR" :
				errno == OsConstants.ENOSYS ? "ENOSYS" :
				errno == OsConstants.ENOTCONN ? "ENOTCONN" :
				errno == OsConstants.ENOTDIR ? "ENOTDIR" :
				errno == OsConstants.ENOTEMPTY ? "ENOTEMPTY" :
				errno == OsConstants.ENOTSOCK ? "ENOTSOCK" :
				errno == OsConstants.ENOTSUP ? "ENOTSUP" :
				errno == OsConstants.ENOTTY ? "ENOTTY" :
				errno == OsConstants.ENXIO ? "ENXIO" :
				errno == OsConstants.EOPNOTSUPP ? "EOPNOTSUPP" :
				errno == OsConstants.EOVERFLOW ? "EOVERFLOW" :
				errno == OsConstants.EPERM ? "EPERM" :
				errno == OsConstants.EPIPE ? "EPIPE" :
				errno == OsConstants.EPROTO ? "EPROTO" :
				errno == OsConstants.EPROTONOSUPPORT ? "EPROTONOSUPPORT" :
				errno == OsConstants.EPROTOTYPE ? "EPROTOTYPE" :
				errno == OsConstants.ERANGE ? "ERANGE" :
				errno == OsConstants.EROFS ? "EROFS" :
				errno == OsConstants.ESPIPE ? "ESPIPE" :
				errno == OsConstants.ESRCH ? "ESRCH" :
				errno == OsConstants.ESTALE ? "ESTALE" :
				errno == OsConstants.ETIME ? "ETIME" :
				errno == OsConstants.ETIMEDOUT ? "ETIMEDOUT" :
				errno == OsConstants.ETXTBSY ? "ETXTBSY" :
				errno == OsConstants.EAGAIN ? "EWOULDBLOCK" :
				errno == OsConstants.EXDEV ? "EXDEV" :
				(String)null;
		String errnoName = symbol;
		// When no symbol matched, the name part comes from LogUtils.prefixed with an "errno "
		// label instead.
		if(errnoName == null) {
				errnoName = LogUtils.prefixed(errno, "errno ");
		}
		return new StringBuilder(functionName).append(" failed: ")
				.append(errnoName).append(" (")
				.append(errno).append(")").toString();
	}
}
