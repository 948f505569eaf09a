package org.brinovia.android.lib.ui.tree;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * This activity present tree view
 * <p>
 * To implement an object which will be presented by {@link TreeActivity}, it
 * should do as following:
 * <p>* define its own tree adapter in {@link TreeActivity#getTreeAdpater()},
 * * declare its main layout in {@link TreeActivity#getTreeItemLayoutID()},
 * * declare its node icon in {@link TreeActivity#getTreeItemImageViewID}
 * * declare its node text in {@link TreeActivity#getTreeItemTextViewID()},
 * * declare icon for node with children which is collapsed in
 * {@link TreeActivity#getIconCollapseID()},
 * * declare icon for node with children which is exapanded in
 * {@link TreeActivity#getIconExpandID()},
 * * generate its whole dataset to present in
 * {@link TreeActivity#itemsDataset()},
 * <p>
 * Moreover, when using {@link TreeActivity} in its child Activity class,it also
 * must add <activity></activity> for child's Activity class in
 * AndroidManifest.xml
 * <p>
 * Also, if you want to set some properties for the whole tree,say, text size or
 * color, you should register it to app.res/value.
 * <p>
 * This activity is a support tool, and it's more conveniently than ListActivity
 * to present object with a tree structure.
 */
public abstract class TreeActivity<T> extends ListActivity {

    private TreeAdapter<T> treeViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the adapter is created, so a subclass can set its own content view
        // first.
        this.setCustomTreeView();
        treeViewAdapter = getTreeAdpater();
        treeViewAdapter.setTreeItemLayoutID(getTreeItemLayoutID());
        treeViewAdapter.setIconCollapseID(getIconCollapseID());
        treeViewAdapter.setIconExpandID(getIconExpandID());
        treeViewAdapter.setTreeItemImageViewID(getTreeItemImageViewID());
        treeViewAdapter.setTreeItemTextViewID(getTreeItemTextViewID());
        treeViewAdapter.setItemStyle(getItemStyle());
        // Header and footer views are added before setListAdapter, as older ListView versions
        // require.
        this.setHeaderFooterView();

        setListAdapter(treeViewAdapter);

        registerForContextMenu(getListView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the visible list each time the activity returns to the front, picking up
        // changes from itemsDataset().
        this.validate();
    }

    protected void setCustomTreeView() {

    }

    protected void setHeaderFooterView() {

    }

    /**
     * Clears and refills the adapter's own list in place, then notifies the view. The visitor
     * accumulates results, so it is cleared before each root and its result is copied by addAll.
     */
    public synchronized void validate() {
        List<TreeItem<T>> result = visibleItems();

        result.clear();
        ITreeItemVisitor<T> visitor = new GenerateVisibleItemsVisitor<T>();
        List<TreeItem<T>> dataset = itemsDataset();
        for (TreeItem<T> element : dataset) {
            visitor.clearVisitorResult();
            result.addAll(visitor.visit(element));
        }

        treeViewAdapter.notifyDataSetChanged();
    }

    /**
     * 为树界面的显示项指定样式,子类可做覆盖 <p>
     * use TextAppearance_XXXX as item style except for TextAppearance_Theme,
     * for example,we usually put the following code in /Proj/res/values/styles.xml
     * <pre>
     * {@code <style name="flashcard_style">
     * <pre><item name="android:textSize">20sp</item>
     * <item name="android:textColor">#46920F</item>
     * <item name="android:fontFamily">DroidSerif</item></pre>
     * </style>}</pre>
     */
    public int getItemStyle() {
        // This is the default when a subclass does not override it; the adapter applies it to
        // every item's text.
        return android.R.style.TextAppearance_Medium;
    }

    public List<TreeItem<T>> visibleItems() {
        return treeViewAdapter.visibleItems();
    }

    /**
     * suppose that we add header and additional possible footer view on the
     * original tree view, and all of them are placed in ListView, a listview
     * has a continous structure including the header, tree view, and footer, so
     * according to the fact that the header and footer has been added,we would
     * calculate which item is selected.
     */
    private int calItemPos(final ListView l, final int position) {
        // The count includes header and footer rows. Example: 1 header, 3 tree items and 1 footer
        // give a count of 5. Positions 1 to 3 map to items 0 to 2, and positions 0 and 4 give -1.
        int headerCount = l.getHeaderViewsCount();
        int count = l.getAdapter().getCount();
        int footerCount = l.getFooterViewsCount();
        int itemCount = count - headerCount - footerCount;

        int ret = -1;
        int pos = position + 1;
        if ((pos <= headerCount) || (pos > headerCount + itemCount)) {
            ret = -1;
        } else {
            ret = pos - headerCount - 1;
        }

        return ret;

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        int pos = calItemPos(l, position);
        if (pos >= 0) {
            // validate() then adds or drops this item's descendants in the visible list. For a
            // leaf only the flag changes.
            TreeItem<T> item = visibleItems().get(pos);

            if (item.isExpanded()) {
                item.setExpanded(false);
            } else {
                item.setExpanded(true);
            }

            this.validate();
        }
    }

    /**
     * {@link TreeAdapter}
     */
    public abstract TreeAdapter<T> getTreeAdpater();

    /**
     * generate a dataset to tree, it is a tree sturecture containing all items
     */
    protected abstract List<TreeItem<T>> itemsDataset();

    /**
     * display a item node in a layout, the abstract method will get the layout
     * ID
     */
    public abstract int getTreeItemLayoutID();

    /**
     * 节点开展图标的ID
     */
    public abstract int getIconExpandID();

    /**
     * 节点折叠图标的ID
     */
    public abstract int getIconCollapseID();

    /**
     * the text view ID corresponding the tree item node layout
     */
    public abstract int getTreeItemTextViewID();

    /**
     * the image view ID corresponding the tree item node layout
     */
    public abstract int getTreeItemImageViewID();
}
