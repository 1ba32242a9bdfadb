/*
 * Holds a single constant, the authority string for a FileProvider.
 */
package com.example.project2.appconstants;

public class AppConstants {

    /**
     * FileProvider 访问权限
     */
    public final static String authorities = "com.example.project2.FileProvider";
}
