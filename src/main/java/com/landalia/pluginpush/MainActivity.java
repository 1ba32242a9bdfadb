/*
 * Declares an empty public class named MainActivity with no members.
 */
package com.landalia.pluginpush;

public class MainActivity {
}
