/*
 * Flattens a tree into display order by a pre-order walk, adding each node and descending only
 * into expanded ones. Results pile up across calls until clearVisitorResult() empties the list.
 */
package org.brinovia.android.lib.ui.tree;

import java.util.ArrayList;
import java.util.List;

public class GenerateVisibleItemsVisitor<T> implements ITreeItemVisitor<T> {

	private ArrayList<TreeItem<T>> items = new ArrayList<TreeItem<T>>();

	@Override
	public List<TreeItem<T>> visit(TreeItem<T> treeItem) {

		items.add(treeItem);
		if (treeItem.isExpanded()) {
			List<TreeItem<T>> children = treeItem.getChildren();
			for (TreeItem<T> child : children) {
				visit(child);
			}
		}

		return items;

	}

	@Override
	public void clearVisitorResult() {
		items.clear();

	}

}
