package unnamed;

/**
 * EventBus event: the edited picture has been saved.
 */
public class MediaSavedEvent {
}
