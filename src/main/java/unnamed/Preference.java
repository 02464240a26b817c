/*
 * Setters for the key, value and enabled flag of a preference item.
 */
package unnamed;

public interface Preference {

	void setKey(String key);

	void setValue(String value);

	void setEnabled(boolean b);

}
