package unnamed;

/**
 * Lock-screen scene ids that have a view of their own (battery 22012, Wi-Fi 22014, charging 22016
 * in com.mopub.a.ScenePicker); their shows are also counted and spaced by com.mopub.a.c.
 */
public class SceneIdChecker {

    public static boolean isSceneSupported(int sceneId) {
        return sceneId == 22012 || sceneId == 22014 || sceneId == 22016;
    }

    public static boolean isTrackedScene(int sceneId) {
        return isSceneSupported(sceneId);
    }
}
