/*
 * Checks that TreeAdapter turns a flat list of beans into a tree: the annotated id, parent id and
 * name fields link each bean to its parent. Only the expanded part of the tree is listed, and
 * expand and collapse take a node together with its listed position. TreeNodeUtils then finds a
 * node by id and walks its ancestors.
 */
package com.ixleria.android.treeadapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;
import com.ixleria.android.treeadapter.util.TreeNodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeAdapterTest {

    static class Item {
        @NodeId
        long id;
        @NodePid
        long parentId;
        @NodeName
        String name;

        Item(long id, long parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    static class Adapter extends TreeAdapter<TreeViewHolder, Item> {
        Adapter(List<Item> items) {
            super(RuntimeEnvironment.application, items, 0);
        }

        @Override
        public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // No view is ever rendered here, so a bare View is enough for the holder.
            return new TreeViewHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(TreeNode<Item> node, TreeViewHolder holder, int position) {
        }
    }

    /**
     * Joins node names in list order, so "ABDCE" reads as the listed rows from top to bottom.
     */
    private static String names(List<TreeNode> nodes) {
        StringBuilder sb = new StringBuilder();
        for (TreeNode node : nodes) {
            sb.append(node.getName());
        }
        return sb.toString();
    }

    @Test
    public void beansBecomeATreeThatExpandsAndCollapses() {
        Adapter adapter = new Adapter(Arrays.asList(new Item(1, 0, "A"), new Item(2, 1, "B"),
                new Item(3, 1, "C"), new Item(4, 2, "D"), new Item(5, 0, "E")));
        // Items with parent id 0 have no parent, so only A and E are listed before anything is
        // expanded.
        assertEquals("AE", names(adapter.getNodeTree()));

        adapter.expand(adapter.getNodeTree().get(0), 0);
        // After A expands, the list is A, B, C, E, so B sits at index 1; expanding it inserts D
        // right below it.
        adapter.expand(adapter.getNodeTree().get(1), 1);
        assertEquals("ABDCE", names(adapter.getNodeTree()));
        // D is at level 2: A is at 0 and B is at 1.
        assertEquals(2, adapter.getNodeTree().get(2).getLevel());

        // Collapsing the root hides the whole branch and collapses the child under it too.
        adapter.collapse(adapter.getNodeTree().get(0), 0);
        assertEquals("AE", names(adapter.getNodeTree()));
        adapter.expand(adapter.getNodeTree().get(0), 0);
        // Re-expanding A shows B collapsed again, so D stays hidden.
        assertEquals("ABCE", names(adapter.getNodeTree()));

        ArrayList<TreeNode> path = new ArrayList<>();
        TreeNodeUtils.collectPath(path, TreeNodeUtils.findNodeById(adapter.getNodeTree(), 4));
        // The path for D lists its ancestors from nearest to farthest, B then A, and leaves out D
        // itself.
        assertEquals("BA", names(path));
    }
}
