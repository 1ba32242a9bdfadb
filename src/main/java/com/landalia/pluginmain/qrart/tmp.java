/*
 * Declares an empty public class named tmp with no members.
 */
package com.landalia.pluginmain.qrart;

public class tmp {
}
