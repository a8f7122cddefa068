/*
 * FileProvider subclass adding no behaviour; all content-URI sharing comes from FileProvider.
 */
package com.jaltero.helper;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
