/*
 * Lazily created singleton AppInfo whose key and secret come straight from DeviceInfo on each
 * call; the volatile field lets the double-checked creation publish a fully built instance.
 */
package unnamed;

public class InfoProvider implements AppInfo {
    private volatile static InfoProvider instance;

    private InfoProvider(){}

    public static AppInfo getInstance(){
        if(instance == null){
            synchronized (InfoProvider.class){
                if(instance == null){
                    instance = new InfoProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public String getAppSecret() {
        return DeviceInfo.getSecret();
    }

    @Override
    public String getAppKey() {
        return DeviceInfo.getKey();
    }

}
