package unnamed;

import com.almevio.module.camera.controller.CameraController;

/**
 * A video size together with the camcorder quality it was matched to, e.g. "5" or "5_r1280x960".
 */
public class NamedCameraSize {
    public final String name;
    public final CameraController.CameraSize size;

    public NamedCameraSize(String name, CameraController.CameraSize size) {
        this.name = name;
        this.size = size;
    }
}
