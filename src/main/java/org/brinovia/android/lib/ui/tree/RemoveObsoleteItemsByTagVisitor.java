/*
 * Prunes leaves whose non-null tag is missing from the reference list, recursing through every
 * child of the visited node.
 */
package org.brinovia.android.lib.ui.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveObsoleteItemsByTagVisitor<T> implements ITreeItemVisitor<T> {

	private List<T> list;

	public RemoveObsoleteItemsByTagVisitor(List<T> refList) {
		list = refList;
	}

	@Override
	public List<TreeItem<T>> visit(TreeItem<T> treeItem) {

		if (treeItem == null) {
			return null;
		}

		if (treeItem.haveChildren()) {
			Iterator<TreeItem<T>> ite = treeItem.getChildren().iterator();

			while (ite.hasNext()) {
				TreeItem<T> child = ite.next();
				List<TreeItem<T>> temp = visit(child);
				if (temp != null) {
					ite.remove();
				}
			}
		} else {

			if (treeItem.getTag() == null) {
				return null;
			}

			if (!list.contains(treeItem.getTag())) {
				if (treeItem.getParent() != null) {
					// A non-null empty list is only a signal: the caller's loop then removes this
					// leaf through its iterator, and the leaf's parent field is left as it was. A
					// node left childless by pruning is kept, because its haveChildren check
					// already ran.
					return new ArrayList<TreeItem<T>>(1);
				}
			}
		}
		return null;
	}

	@Override
	public void clearVisitorResult() {
	}

}
