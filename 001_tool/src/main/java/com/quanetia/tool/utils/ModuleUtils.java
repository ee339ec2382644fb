package com.quanetia.tool.utils;

import java.io.File;

public class ModuleUtils {

    /**
     * The module code of a module or jar name of the form prefix-code-part..., so both
     * "x-vis-system" and "x-vis-api-1.0.jar" give "vis". A bare code comes back unchanged.
     */
    public static String getModuleCode(String name) {
        String[] parts = name.split("-");
        return parts.length > 1 ? parts[1] : name;
    }

    /**
     * The files in dir that belong to the module with this code, or null when dir holds none or
     * is missing.
     */
    public static File[] getModuleFiles(File dir, String code) {
        File[] files = dir.listFiles((parent, name) -> code.equals(getModuleCode(name)));
        return files == null || files.length == 0 ? null : files;
    }
}
