/*
 * File helpers: create a directory with any missing parents, and test whether a path exists.
 */
package com.ralrelin.studyah.utils;

import java.io.File;

public class FileUtil {

    public static void createPath(String dirPath) {
        new File(dirPath).mkdirs();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
