package com.fenrimex.team.ybyh.widge.compresshelper;

import java.io.File;

public class FileUtil {

    /** Size of the file in KB (whole KB, rounded down); 0 when the file does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Integer division: 1023 bytes gives 0 and 2048 gives 2. A directory also gives 0.
        return file.isFile() ? file.length() / 1024 : 0;
    }
}
