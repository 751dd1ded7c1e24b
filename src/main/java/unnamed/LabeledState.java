/*
 * Failure record holding a label; a reason of zero makes construction throw.
 */
package unnamed;

public final class LabeledState extends BaseFailure {
	public final String label;

	public LabeledState(int reason, String label) {
		if (reason == 0) {
			throw null;
		}
		this.label = label;
	}
}
