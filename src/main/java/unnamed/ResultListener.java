/*
 * Receives a result type, an int array and a stop flag, optionally with a message.
 */
package unnamed;

public interface ResultListener {

    void onResult(String resultType, int[] paths, boolean isStop);

    void onResultWithMessage(String resultType, int[] paths, boolean isStop, String msg);
}
