package unnamed;

import java.util.List;

/**
 * A {@link PluginInfo} which exposes a range of integer options.
 */
public interface ValueRange extends PluginInfo {

	/**
	 * Returns the minimum supported option.
	 */
	public int getMinimum();

	/**
	 * Returns the maximum supported option.
	 */
	public int getMaximum();

	/**
	 * Returns the default option.
	 */
	public int getDefault();

	/**
	 * Returns the list of supported option values.
	 */
	public List<Integer> getOptions();

}
