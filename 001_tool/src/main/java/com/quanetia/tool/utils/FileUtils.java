package com.quanetia.tool.utils;

import java.io.File;

public class FileUtils {

    /**
     * Joins the parts with the file separator.
     */
    public static String path(String... parts) {
        return String.join(File.separator, parts);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
