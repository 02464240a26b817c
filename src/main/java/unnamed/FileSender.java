/*
 * Contract for sending a list of files, reporting the outcome as a boolean.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface FileSender {
    boolean send(List<File> files);
}
