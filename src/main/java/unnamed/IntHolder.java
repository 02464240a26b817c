package unnamed;

/**
 * EventBus event carrying one int; EditTemplateActivity posts 2 to close the other editor screens.
 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
