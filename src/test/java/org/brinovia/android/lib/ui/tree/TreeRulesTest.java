/*
 * Builds small TreeItem trees by hand, passing each node its parent when it is made, and checks
 * depth and tag lookup, which nodes GenerateVisibleItemsVisitor lists, and which leaves
 * RemoveObsoleteItemsByTagVisitor prunes.
 */
package org.brinovia.android.lib.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TreeRulesTest {

	private static List<String> titles(List<TreeItem<String>> items) {
		List<String> result = new ArrayList<String>();
		for (TreeItem<String> item : items) {
			result.add(item.getTitle());
		}
		return result;
	}

	/**
	 * The tag is the same string as the title, so the tag lists below name nodes by their titles.
	 */
	private static TreeItem<String> leaf(TreeItem<String> parent, String tag) {
		TreeItem<String> item = new TreeItem<String>(parent, tag);
		item.setTag(tag);
		return item;
	}

	@Test
	public void levelsAndDescendantWithTag() {
		TreeItem<String> root = new TreeItem<String>(null, "root");
		TreeItem<String> day = new TreeItem<String>(root, "day");
		TreeItem<String> task = leaf(day, "task");
		assertEquals(0, root.level());
		// task sits two parents below root, so its level is 2.
		assertEquals(2, task.level());
		assertSame(task, root.descendantWithTag("task"));
		assertNull(root.descendantWithTag("other"));
		assertNull(root.descendantWithTag(null));
	}

	@Test
	public void visibleItemsSkipChildrenOfFoldedNodes() {
		TreeItem<String> open = new TreeItem<String>(null, "open");
		open.setExpanded(true);
		TreeItem<String> folded = new TreeItem<String>(open, "folded");
		leaf(folded, "hidden");
		leaf(open, "shown");
		GenerateVisibleItemsVisitor<String> visitor = new GenerateVisibleItemsVisitor<String>();
		// Parents come before their children. folded appears because open is expanded, but hidden
		// does not because folded is not.
		assertEquals(Arrays.asList("open", "folded", "shown"), titles(visitor.visit(open)));
		folded.setExpanded(true);
		// Cleared before the second visit so that the asserted list holds only that visit's items.
		visitor.clearVisitorResult();
		assertEquals(Arrays.asList("open", "folded", "hidden", "shown"), titles(visitor.visit(open)));
	}

	@Test
	public void removesLeavesWhoseTagIsNoLongerListed() {
		TreeItem<String> root = new TreeItem<String>(null, "root");
		TreeItem<String> day = new TreeItem<String>(root, "day");
		leaf(day, "kept");
		leaf(day, "gone");
		new TreeItem<String>(day, "untagged");
		new RemoveObsoleteItemsByTagVisitor<String>(Arrays.asList("kept")).visit(root);
		// Only gone is dropped. untagged has no tag to check, and day, also untagged, stays under
		// root.
		assertEquals(Arrays.asList("kept", "untagged"), titles(day.getChildren()));
		assertEquals(1, root.getChildren().size());
	}
}
