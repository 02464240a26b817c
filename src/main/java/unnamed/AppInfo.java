/*
 * Exposes an app key and an app secret as two string getters.
 */
package unnamed;

public interface AppInfo {
    String getAppKey();
    String getAppSecret();
}
