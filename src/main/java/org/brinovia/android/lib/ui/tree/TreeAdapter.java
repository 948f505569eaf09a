/*
 * Backs a TreeActivity list with its own list of visible TreeItems instead of the ArrayAdapter
 * storage. getCount and getItem read that list, which the activity refills and then notifies. The
 * layout, text view, image view and icon setters must run before the first row is drawn, because
 * getView inflates mLayoutID and looks up both views by id. Each row is indented by depth and
 * shows the expand or collapse bitmap for a node with children, or the leaf's own cached icon.
 */
package org.brinovia.android.lib.ui.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to get view for displaying item in {@link TreeActivity}
 * <p>这是一个在{@link TreeActivity}中显示一个treeItem的基本的用户界面适配器，实现了
 * {@link TreeItem}中的children按树状表示时所需的基本动作，但把具体子类TreeItem
 * 要如何表现委托给了模板子类。
 * 
 * @see TreeItem
 */
public class TreeAdapter<T> extends ArrayAdapter<TreeItem<T>> {

    /**
     * Starts as a copy of the constructor's objects. visibleItems() hands out this same instance,
     * so callers refill it in place and the row count follows.
     */
    private List<TreeItem<T>> mVisibleItems;

    private LayoutInflater mInflater;

    /**
     * Leaf icons decoded on first use and keyed by resource id, so each id is decoded once per
     * adapter.
     */
    private Map<Integer, Bitmap> mIconDefaultMap;
    private Bitmap mIconCollapse;
    private Bitmap mIconExpand;

    /**
     * 显示树item节点图标的ImageView的id
     */
    private int mImageViewID;

    /**
     * 显示树item节点的layout的id
     */
    private int mLayoutID;

    /**
     * 显示树item节点的TextView的id
     */
    private int mTextViewID;

    private int itemStyle = android.R.style.TextAppearance_Medium;

    public TreeAdapter(Context context, int textViewResourceId, List<TreeItem<T>> objects) {
        super(context, textViewResourceId, objects);
        mInflater = LayoutInflater.from(context);

        mVisibleItems = new ArrayList<TreeItem<T>>();
        mIconDefaultMap = new HashMap<Integer, Bitmap>(5);
        if (objects != null) {
            mVisibleItems.addAll(objects);
        }
    }

    protected List<TreeItem<T>> visibleItems() {
        return mVisibleItems;
    }

    protected void setIconCollapseID(final int iconResourceResourceID) {
        mIconCollapse = BitmapFactory.decodeResource(this.getContext().getResources(), iconResourceResourceID);
    }

    protected void setIconExpandID(final int iconExpandResourceID) {
        mIconExpand = BitmapFactory.decodeResource(this.getContext().getResources(), iconExpandResourceID);
    }

    protected void setItemStyle(int styleResourceID) {
        itemStyle = styleResourceID;
    }

    protected void setTreeItemLayoutID(final int layoutID) {
        mLayoutID = layoutID;
    }

    protected void setTreeItemTextViewID(final int textViewID) {
        mTextViewID = textViewID;
    }

    protected void setTreeItemImageViewID(final int imageViewID) {
        mImageViewID = imageViewID;
    }

    @Override
    public int getCount() {
        return visibleItems().size();
    }

    @Override
    public TreeItem<T> getItem(int position) {
        return visibleItems().get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows keep their old state, so the code below sets text, style, icon and
        // visibility on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutID, null);
        }

        TextView text = (TextView) convertView.findViewById(mTextViewID);
        ImageView icon = (ImageView) convertView.findViewById(mImageViewID);

        TreeItem<T> item = visibleItems().get(position);
        // The icon's left padding grows linearly with depth: a root gets none and a grandchild
        // twice a child's indent. The other three paddings keep their current values.
        int level = item.level(); // level starts from the root node,and
                                  // the root node's level is zero.
        icon.setPadding(level * TreeViewAdapter.IDENT_WIDTH, icon.getPaddingTop(),
                icon.getPaddingRight(), icon.getPaddingBottom());
        text.setTextAppearance(this.getContext(), this.itemStyle);
        text.setText(item.getTitle());

        if (item.haveChildren()) {
            if (item.isExpanded()) {
                icon.setImageBitmap(mIconExpand);
            } else {
                icon.setImageBitmap(mIconCollapse);
            }
            // a recycled view may have been hidden for an item without icon
            icon.setVisibility(View.VISIBLE);
        } else {
            /** a leaf node shows its own icon, or none if it has no icon */
            if (item.getIconResourceID() == TreeItem.NOICON) {
                // INVISIBLE rather than GONE keeps the icon's space, so leaf text lines up with
                // siblings that show an icon.
                icon.setVisibility(View.INVISIBLE);
            } else {

                int iconResourceID = item.getIconResourceID();
                Bitmap bm = mIconDefaultMap.get(iconResourceID);
                if (bm == null) {
                    bm = BitmapFactory.decodeResource(this.getContext().getResources(), iconResourceID);
                    mIconDefaultMap.put(iconResourceID, bm);
                }
                icon.setImageBitmap(bm);
                icon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
