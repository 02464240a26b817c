package unnamed;

/**
 * Strength slider of the filter panel (ControlPanelFilterView): the value while it is dragged,
 * then the value it is let go at.
 */
public interface ParamChangedListener {
    void onProgressChanged(int progress);

    void onStopTrackingTouch(int progress);
}
