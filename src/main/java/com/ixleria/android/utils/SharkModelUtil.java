package com.ixleria.android.utils;

import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ProductList;

/**
 * The cached product model of a course of the current user.
 */
public class SharkModelUtil {

    /**
     * The SharkModel saved for the product, or an empty one when none is saved.
     */
    public static SharkModel getSharkModel(long productId) {
        return new ProductList().getSharkProductModel(productId);
    }
}
