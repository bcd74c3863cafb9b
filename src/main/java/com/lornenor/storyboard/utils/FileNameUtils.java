package com.lornenor.storyboard.utils;

import java.io.File;

public final class FileNameUtils {
    /**
     * The file name without its folder and extension.
     */
    public static String getBaseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
