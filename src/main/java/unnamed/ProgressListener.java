/*
 * Callbacks for start, progress out of a total, and completion.
 */
package unnamed;

public interface ProgressListener {

	void onStart();

	void onProgress(int progress, int total);

	void onComplete();

}
