/*
 * Adds nothing to BaseHomeworkModel; it only gives that data its own type.
 */
package com.ixleria.android.im.expand.homework.model;

public class ImHomeworkModel extends BaseHomeworkModel{

}
