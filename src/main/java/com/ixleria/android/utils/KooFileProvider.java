/*
 * A subclass of the support FileProvider that adds no behavior of its own.
 */
package com.ixleria.android.utils;

import android.support.v4.content.FileProvider;

public class KooFileProvider extends FileProvider {

}
