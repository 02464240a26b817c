package unnamed;

import java.io.File;

public class FileSource extends BaseFileSource<File> {

    public FileSource(File data) {
        super(data);
    }

}
