/*
 * Declares reading shared preferences, opening an editor and committing that editor's changes.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public interface PrefsAccess {

	SharedPreferences getPreferences();

	Editor edit();

	boolean commitEditor(Editor editor);
}
