/*
 * Tests the tree list library through FruitTree, a TreeActivity with two roots: fruit, holding
 * apple and pear, and nuts. Tapping a row expands or collapses it. The tests read each row's
 * title, indent and icon by asking the adapter for fresh views. Two further cases check that a
 * header row does not shift which item a tap acts on, and that a recycled row keeps no leftover
 * icon.
 */
package org.brinovia.android.lib.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brinovia.android.gtd.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeActivityTest {

	/** A plain screen on the tree library: two roots, the first with two children. */
	public static class FruitTree extends TreeActivity<String> {
		/**
		 * Built once per screen; TreeItem's constructor attaches each child to its parent, which
		 * is why pear is never stored.
		 */
		private final List<TreeItem<String>> roots = new ArrayList<TreeItem<String>>();

		public FruitTree() {
			TreeItem<String> fruit = new TreeItem<String>(null, "fruit");
			TreeItem<String> apple = new TreeItem<String>(fruit, "apple");
			// Only apple gets an icon, so pear shows how a leaf without one is drawn.
			apple.setIconResourceID(R.drawable.task_item);
			new TreeItem<String>(fruit, "pear");
			roots.add(fruit);
			roots.add(new TreeItem<String>(null, "nuts"));
		}

		@Override
		public TreeAdapter<String> getTreeAdpater() {
			return new TreeAdapter<String>(this, R.layout.taskitem, null);
		}

		@Override
		protected List<TreeItem<String>> itemsDataset() {
			return roots;
		}

		@Override
		public int getTreeItemLayoutID() {
			return R.layout.taskitem;
		}

		@Override
		public int getIconExpandID() {
			return R.drawable.task_collapse;
		}

		@Override
		public int getIconCollapseID() {
			return R.drawable.task_fold;
		}

		@Override
		public int getTreeItemTextViewID() {
			return R.id.text;
		}

		@Override
		public int getTreeItemImageViewID() {
			return R.id.icon;
		}
	}

	/** The same tree with a header row above it. */
	public static class FruitTreeWithHeader extends FruitTree {
		@Override
		protected void setHeaderFooterView() {
			TextView header = new TextView(this);
			header.setText("header");
			getListView().addHeaderView(header);
		}
	}

	/**
	 * Unwraps the header adapter so only tree rows are listed; each row is built fresh, with no
	 * view to recycle.
	 */
	private static List<String> titles(ListView list) {
		List<String> result = new ArrayList<String>();
		ListAdapter tree = list.getAdapter();
		if (tree instanceof HeaderViewListAdapter) {
			tree = ((HeaderViewListAdapter) tree).getWrappedAdapter();
		}
		for (int i = 0; i < tree.getCount(); i++) {
			View row = tree.getView(i, null, list);
			result.add(((TextView) row.findViewById(R.id.text)).getText().toString());
		}
		return result;
	}

	/**
	 * Positions go to the list's own adapter, so this is used only on the screen without a header.
	 */
	private static ImageView icon(ListView list, int position) {
		return (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.icon);
	}

	@Test
	public void expandsAndCollapsesANodeOnATap() {
		FruitTree screen = Robolectric.buildActivity(FruitTree.class).setup().get();
		ListView list = screen.getListView();
		assertEquals(Arrays.asList("fruit", "nuts"), titles(list));
		// Roots are not indented.
		assertEquals(0, icon(list, 0).getPaddingLeft());

		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("fruit", "apple", "pear", "nuts"), titles(list));
		// One level down is indented by 25.
		assertEquals(25, icon(list, 1).getPaddingLeft());
		assertEquals(View.VISIBLE, icon(list, 1).getVisibility());
		assertNotNull(icon(list, 1).getDrawable());
		// pear has no icon and hides its image view, while the expanded root fruit keeps one.
		assertEquals(View.INVISIBLE, icon(list, 2).getVisibility());
		assertEquals(View.VISIBLE, icon(list, 0).getVisibility());

		// The same tap collapses fruit again.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("fruit", "nuts"), titles(list));
	}

	@Test
	public void aTapBelowAHeaderRowActsOnTheItemTapped() {
		ListView list = Robolectric.buildActivity(FruitTreeWithHeader.class).setup().get().getListView();
		// Position 0 is now the header, so this tap changes nothing; fruit has moved to position
		// 1.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("fruit", "nuts"), titles(list));
		list.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("fruit", "apple", "pear", "nuts"), titles(list));
	}

	@Test
	public void aLeafWithoutIconClearsTheIconOfARecycledRow() {
		FruitTree screen = Robolectric.buildActivity(FruitTree.class).setup().get();
		final List<TreeItem<String>> leaves = screen.itemsDataset().get(0).getChildren();
		// An adapter over only fruit's two leaves, with no expand or collapse drawables.
		TreeViewAdapter<String> adapter = new TreeViewAdapter<String>(screen, screen.getListView(), R.id.text) {
			public int getItemLayoutResourceId() { return R.layout.taskitem; }
			public int getImageViewId() { return R.id.icon; }
			public int getCollapseDrawableId() { return NO_RESOURCE_ID; }
			public int getFoldDrawableId() { return NO_RESOURCE_ID; }
			public List<TreeItem<String>> itemsDataset() { return leaves; }
		};
		adapter.notifyDataSetChanged();
		View row = adapter.getView(0, null, null);
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		// Apple's row is passed back as the view to reuse for pear; its text must be replaced and
		// apple's icon must not remain.
		adapter.getView(1, row, null);
		assertEquals("pear", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}
}
