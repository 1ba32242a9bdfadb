/*
 * Declares an empty public class named MainActivity with no members.
 */
package com.landalia.pluginshare;

public class MainActivity {
}
