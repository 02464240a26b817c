/*
 * Glide resource that simply holds a File.
 */
package unnamed;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileSource extends SimpleResource<File> {

    public FileSource(File data) {
        super(data);
    }

}
