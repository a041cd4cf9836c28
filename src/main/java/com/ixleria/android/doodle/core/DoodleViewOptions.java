package com.ixleria.android.doodle.core;

/**
 * Extra settings of a doodle board (none are used; callers pass null).
 */
public class DoodleViewOptions {
}
