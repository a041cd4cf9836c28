/*
 * Joins the binder's task operations with ServiceConnection callbacks in one abstract type.
 */
package com.ixleria.downLoad.service;

import android.content.ServiceConnection;

public abstract class DownloadServiceConnection extends DownloadBinder implements ServiceConnection{


}
