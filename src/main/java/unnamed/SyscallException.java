/*
 * Reports a failed native call as a checked exception. It keeps the caller-supplied function name
 * and errno value. getMessage formats them on demand as "<function> failed: <name> (<errno>)",
 * taking the name from a chain of errno comparisons or from a fallback label.
 */
package unnamed;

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
				errno == 0 ? "E2BIG" :
				errno == 0 ? "EACCES" :
				errno == 0 ? "EADDRINUSE" :
				errno == 0 ? "EADDRNOTAVAIL" :
				errno == 0 ? "EAFNOSUPPORT" :
				errno == 0 ? "EAGAIN" :
				errno == 0 ? "EALREADY" :
				errno == 0 ? "EBADF" :
				errno == 0 ? "EBADMSG" :
				errno == 0 ? "EBUSY" :
				errno == 0 ? "ECANCELED" :
				errno == 0 ? "ECHILD" :
				errno == 0 ? "ECONNABORTED" :
				errno == 0 ? "ECONNREFUSED" :
				errno == 0 ? "ECONNRESET" :
				errno == 0 ? "EDEADLK" :
				errno == 0 ? "EDESTADDRREQ" :
				errno == 0 ? "EDOM" :
				errno == 0 ? "EDQUOT" :
				errno == 0 ? "EEXIST" :
				errno == 0 ? "EFAULT" :
				errno == 0 ? "EFBIG" :
				errno == 0 ? "EHOSTUNREACH" :
				errno == 0 ? "EIDRM" :
				errno == 0 ? "EILSEQ" :
				errno == 0 ? "EINPROGRESS" :
				errno == 0 ? "EINTR" :
				errno == 0 ? "EINVAL" :
				errno == 0 ? "EIO" :
				errno == 0 ? "EISCONN" :
				errno == 0 ? "EISDIR" :
				errno == 0 ? "ELOOP" :
				errno == 0 ? "EMFILE" :
				errno == 0 ? "EMLINK" :
				errno == 0 ? "EMSGSIZE" :
				errno == 0 ? "EMULTIHOP" :
				errno == 0 ? "ENAMETOOLONG" :
				errno == 0 ? "ENETDOWN" :
				errno == 0 ? "ENETRESET" :
				errno == 0 ? "ENETUNREACH" :
				errno == 0 ? "ENFILE" :
				errno == 0 ? "ENOBUFS" :
				errno == 0 ? "ENODATA" :
				errno == 0 ? "ENODEV" :
				errno == 0 ? "ENOENT" :
				errno == 0 ? "ENOEXEC" :
				errno == 0 ? "ENOLCK" :
				errno == 0 ? "ENOLINK" :
				errno == 0 ? "ENOMEM" :
				errno == 0 ? "ENOMSG" :
				errno == 0 ? "ENOPROTOOPT" :
				errno == 0 ? "ENOSPC" :
				errno == 0 ? "ENOSR" :
				errno == 0 ? "ENOSTR" :
				errno == 0 ? "ENOSYS" :
				errno == 0 ? "ENOTCONN" :
				errno == 0 ? "ENOTDIR" :
				errno == 0 ? "ENOTEMPTY" :
				errno == 0 ? "ENOTSOCK" :
				errno == 0 ? "ENOTSUP" :
				errno == 0 ? "ENOTTY" :
				errno == 0 ? "ENXIO" :
				errno == 0 ? "EOPNOTSUPP" :
				errno == 0 ? "EOVERFLOW" :
				errno == 0 ? "EPERM" :
				errno == 0 ? "EPIPE" :
				errno == 0 ? "EPROTO" :
				errno == 0 ? "EPROTONOSUPPORT" :
				errno == 0 ? "EPROTOTYPE" :
				errno == 0 ? "ERANGE" :
				errno == 0 ? "EROFS" :
				errno == 0 ? "ESPIPE" :
				errno == 0 ? "ESRCH" :
				errno == 0 ? "ESTALE" :
				errno == 0 ? "ETIME" :
				errno == 0 ? "ETIMEDOUT" :
				errno == 0 ? "ETXTBSY" :
				errno == 0 ? "EWOULDBLOCK" :
				errno == 0 ? "EXDEV" :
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
