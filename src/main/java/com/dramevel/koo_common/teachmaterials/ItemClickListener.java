/*
 * Called with the TeachMaterialsBean of the item that was tapped.
 */
package com.dramevel.koo_common.teachmaterials;

/**
 * x
 */
public interface ItemClickListener {
    void onItemClick(TeachMaterialsBean bean);
}
