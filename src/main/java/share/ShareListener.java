/*
 * Callback contract with one method for a chosen target and one for cancelling.
 */
package share;

public interface ShareListener {
	void onTargetSelected(String target);
	void onCancel();
}
