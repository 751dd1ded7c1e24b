package unnamed;

/**
 * Callback that receives an InstallTask when its result is delivered.
 */
public interface ResultListener {
	void onResult(InstallTask result);
}
