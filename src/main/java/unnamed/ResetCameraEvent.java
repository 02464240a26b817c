package unnamed;

/**
 * EventBus event: drop the taken picture and restart the camera preview.
 */
public class ResetCameraEvent {
}
