/*
 * Empty subclass of the support library FileProvider, so all of its file-sharing behavior is
 * inherited.
 */
package com.syrifen.liblibrary.ui;

import android.support.v4.content.FileProvider;

public class LibFileProvider extends FileProvider {
}
