package com.widget.Interface;

/**
 * Which room configuration a room reads: the in-house (NEIBU), pre-release (PRE) or production
 * (PRO) one.
 */
public enum EnvironmentType {
    NEIBU, PRE, PRO
}
