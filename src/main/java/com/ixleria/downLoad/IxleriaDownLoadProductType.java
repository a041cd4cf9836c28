package com.ixleria.downLoad;

/**
 * Kind of product a download belongs to, as stored in the download_product_type column.
 */
public enum IxleriaDownLoadProductType {
    IXLERIA(0), CHUGUO(1), KAOYAN_2018(2), CHUGUOBANJIAO(3), ZHITONGCHE(4), TONGYONG(5),
    KAOYAN_2019(6), KAOYAN_2020(7), ZILIAO(8), SHIJUAN(9), EEO(10);

    public final int value;

    IxleriaDownLoadProductType(int value) {
        this.value = value;
    }

    public static IxleriaDownLoadProductType valueOf(int value) {
        for (IxleriaDownLoadProductType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return IXLERIA;
    }
}
