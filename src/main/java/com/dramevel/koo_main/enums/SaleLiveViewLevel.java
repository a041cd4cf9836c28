/*
 * Five constants naming view kinds, with no fields or behaviour.
 */
package com.dramevel.koo_main.enums;

public enum SaleLiveViewLevel {

    classCard,

    adview,

    conpon,

    question,

    qrcode

}
