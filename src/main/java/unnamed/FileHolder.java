/*
 * Gives access to one File through a single getter.
 */
package unnamed;

import java.io.File;

public interface FileHolder {
    File getFile();
}
