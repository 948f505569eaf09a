package org.brinovia.android.lib.ui.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TreeViewAdapter<T> extends ArrayAdapter<TreeItem<T>> {
	public static final int NO_RESOURCE_ID = -1;

	public static final int NO_ITEM_STYLE = -1;

	/**
	 * the indentation width(unit:pixel) of items one level from their parents
	 */
	public static final int IDENT_WIDTH = 25;

	private int mTextViewId;
	private AdapterView.OnItemClickListener mOriginalListener;
	private ListView mListView;
	/**
	 * the icon of the nodes when they are expanded.
	 */
	private Bitmap mIconCollapse;
	/**
	 * the icon of the nodes when they are collapsed.
	 */
	private Bitmap mIconFold;

	/**
	 * use to inflat a layout to generate the view of each row.
	 */
	private LayoutInflater mInflater;

	/**
	 * the cache map from icon resource id to decoded bitmap for items without
	 * children. when a particular icon is first used, put its id and bitmap
	 * into the map, and the next time it is used, we can get the bitmap from
	 * the cache map
	 */
	private Map<Integer, Bitmap> mIconDefaultMap;

	/**
	 * the items that visible, i.e. these are all expand items
	 */
	private List<TreeItem<T>> mVisibleItems;

	public TreeViewAdapter(final Context context,final ListView listView,
			int textViewResourceId) {
		super(context, textViewResourceId);
		mListView = listView;
		mTextViewId = textViewResourceId;
		initliaze(context);
	}

	private void initliaze(final Context context) {
		if (getCollapseDrawableId() != NO_RESOURCE_ID) {
			mIconCollapse = BitmapFactory.decodeResource(getContext()
					.getResources(), getCollapseDrawableId());
		}
		if (getFoldDrawableId() != NO_RESOURCE_ID) {
			mIconFold = BitmapFactory.decodeResource(
					getContext().getResources(), getFoldDrawableId());
		}
		if (getListView() != null) {
			mOriginalListener = getListView().getOnItemClickListener();
		}
		mVisibleItems = new ArrayList<TreeItem<T>>();
		mInflater = LayoutInflater.from(context);
		mIconDefaultMap = new HashMap<Integer, Bitmap>(5);

		getListView().setOnItemClickListener(new ListViewItemClickListener());
	}

	public ListView getListView() {
		return mListView;
	}

	public int getTextViewId() {
		return mTextViewId;
	}

	/**
	 * the resource id of the layout used to draw a item at treeview
	 * 
	 * @return
	 */
	public abstract int getItemLayoutResourceId();

	/**
	 * the id of ImageView in the layout for showing the icon of the item.
	 * 
	 * @return
	 */
	public abstract int getImageViewId();

	public int getItemStyle() {
		return NO_ITEM_STYLE;
	}

	public abstract int getCollapseDrawableId();

	public abstract int getFoldDrawableId();

	public abstract List<TreeItem<T>> itemsDataset();

	/**
	 * called when an item is clicked, after its expanded state is toggled
	 * 
	 * @see AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void notifyDataSetChanged() {
		List<TreeItem<T>> result = visibleItems();
		result.clear();

		ITreeItemVisitor<T> visitor = new GenerateVisibleItemsVisitor<T>();
		List<TreeItem<T>> dataset = itemsDataset();
		for (TreeItem<T> element : dataset) {
			visitor.clearVisitorResult();
			result.addAll(visitor.visit(element));
		}

		super.notifyDataSetChanged();
	}

	protected List<TreeItem<T>> visibleItems() {
		return mVisibleItems;
	}

	@Override
	public int getCount() {
		return visibleItems().size();
	}

	@Override
	public TreeItem<T> getItem(int position) {
		return visibleItems().get(position);
	}

	public int indentWidth() {
		return IDENT_WIDTH;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(getItemLayoutResourceId(), null);
		}
		TextView text = (TextView) convertView.findViewById(getTextViewId());
		ImageView icon = (ImageView) convertView.findViewById(getImageViewId());
		final TreeItem<T> item = getItem(position);
		final int level = item.level();
		icon.setPadding(
				indentWidth() * level,
				icon.getPaddingTop(),
				icon.getPaddingRight(),
				icon.getPaddingBottom());

		if (getItemStyle() != NO_ITEM_STYLE) {
			// setting the style
			text.setTextAppearance(getContext(), getItemStyle());
		}
		text.setText(item.getTitle());

		if (item.haveChildren()) {
			// use for folder.
			if (item.isExpanded()) {
				icon.setImageBitmap(mIconCollapse);
			} else {
				icon.setImageBitmap(mIconFold);
			}

		} else {
			// not folder; NOICON means the item has no icon.
			if (item.getIconResourceID() != TreeItem.NOICON) {

				final int iconResourceID = item.getIconResourceID();
				Bitmap bm = mIconDefaultMap.get(iconResourceID);
				if (bm == null) {
					bm = BitmapFactory.decodeResource(getContext()
							.getResources(), iconResourceID);
					mIconDefaultMap.put(iconResourceID, bm);
				}

				icon.setImageBitmap(bm);
				icon.setVisibility(View.VISIBLE);
			} else {
				// a recycled row may still hold another item's icon
				icon.setImageDrawable(null);
			}
		}
		return convertView;
	}

	class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mOriginalListener != null) {
				mOriginalListener.onItemClick(parent, view, position, id);
			}

			if (position >= 0) {
				final TreeItem<T> item = getItem(position);

				if (item.haveChildren()) {
					if (item.isExpanded()) {
						item.setExpanded(false);
					} else {
						item.setExpanded(true);
					}
				}

				onListItemClick(parent, view, position, id);
				notifyDataSetChanged();
			}
		}
	}

}
