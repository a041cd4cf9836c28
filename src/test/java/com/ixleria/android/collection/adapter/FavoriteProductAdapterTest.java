package com.ixleria.android.collection.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.android.collection.model.FavoriteProduct;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking favourite products to delete (select mode, select all, removal). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteProductAdapterTest {

    private static FavoriteProduct product(long id) {
        return new FavoriteProduct(1, 3, "", "A" + id, false, "", id, "课程" + id, id + 90000);
    }

    @Test
    public void selectModeStartsEmptyAndDeletesOnlyTheChosen() {
        FavoriteProductAdapter adapter = new FavoriteProductAdapter(RuntimeEnvironment.application);
        FavoriteProduct a = product(1), b = product(2), c = product(3);
        b.setSelected(true);
        adapter.setItems(Arrays.asList(a, b, c));

        adapter.enterSelectMode();
        assertTrue(adapter.isSelectMode());
        assertTrue(adapter.getSelectedItems().isEmpty());

        adapter.toggleSelection(2);
        adapter.toggleSelection(7);
        assertEquals(1, adapter.getSelectedItems().size());
        assertSame(c, adapter.getSelectedItems().get(0));

        adapter.removeItems(adapter.getSelectedItems());
        assertEquals(Arrays.asList(a, b), adapter.getAllItems());

        adapter.selectAll();
        assertEquals(2, adapter.getSelectedItems().size());
        adapter.exitSelectMode();
        assertFalse(adapter.isSelectMode());
    }
}
