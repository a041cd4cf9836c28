package com.dramevel.gkdownloadlib;

/**
 * The download servers to use: in-house (NEIBU), pre-release (PRE) or production (PRO).
 */
public enum EnvironmentType {
    NEIBU, PRE, PRO
}
