/*
 * Declares this module's own FileProvider subclass, adding no behavior.
 */
package com.landalia.pluginmain;

import android.support.v4.content.FileProvider;

public class PluginMainFileProvider extends FileProvider {
}
