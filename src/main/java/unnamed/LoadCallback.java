/*
 * Reports that a load ended in success or in failure, with no result or error detail.
 */
package unnamed;

public interface LoadCallback {

  void onSuccess();

  void onFailure();
}
