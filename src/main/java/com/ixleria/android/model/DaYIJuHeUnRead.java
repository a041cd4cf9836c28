package com.ixleria.android.model;

import java.io.Serializable;

/**
 * Unread counts of one product of the DaYi aggregate service (CourseServiceModel productNumList).
 */
public class DaYIJuHeUnRead implements Serializable {
}
