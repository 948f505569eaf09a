/*
 * Operation applied to a TreeItem that returns a list and can reset its accumulated result.
 */
package org.brinovia.android.lib.ui.tree;

import java.util.List;

public interface ITreeItemVisitor<T> {

	public List<TreeItem<T>> visit(TreeItem<T> treeItem);

	public void clearVisitorResult();

}
