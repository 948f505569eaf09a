package org.brinovia.android.lib.ui.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述Tree的一个节点
 * <p>
 * {@link TreeItem}用来设置树节点的父节点、文本、标签、子节点等属性。其实可以把这个类可以看做一个普通的树结构节点
 */
public class TreeItem<T> {

    private TreeItem<T> parent;
    private List<TreeItem<T>> children;
    private String title;
    private boolean expanded;
    /**
     * Sentinel meaning the node has no icon of its own; TreeAdapter hides a leaf's icon for it.
     */
    public static final int NOICON = Integer.MAX_VALUE;
    private int iconResourceID;

    /**
     * 每个树节点可以持有一个对象的引用
     */
    private T tag;

    /**
     * Arbitrary per-node data. Keys compare by equals, and getAttribute returns null for a missing
     * key.
     */
    private Map<Object, Object> mAttributes;

    /**
     * Passing a parent appends this node to the end of that parent's children. A null parent makes
     * a root.
     */
    public TreeItem(final TreeItem<T> aparent, final String atitle) {
        expanded = false;
        children = new ArrayList<TreeItem<T>>();
        this.setIconResourceID(NOICON);
        parent = aparent;
        if (aparent != null) {
            aparent.addChild(this);
        }
        this.setTitle(atitle);
        mAttributes = new HashMap<Object, Object>();
    }

    public TreeItem<T> getParent() {
        return parent;
    }

    public void setTitle(final String atitle) {
        title = atitle;
    }

    /**
     * only the root node has no parent
     * 
     * @return true if this node is root node
     */
    public boolean isRoot() {
        return parent == null;
    }

    public List<TreeItem<T>> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    /**
     * add child to current node
     * 
     * @param achild a node for which the parent must be the caller
     * @return whether the child was added
     */
    public boolean addChild(final TreeItem<T> achild) {
        // The child is not removed from a former parent's list, and adding it twice lists it
        // twice, so callers must detach it first.
        boolean result = achild != null;
        if (result) {
            result = this.getChildren().add(achild);
            achild.parent = this;
        }

        return result;
    }

    /**
     * 从当前父节点中删除 aNode节点。
     * 
     * @param aNode
     *            需要删除的节点，需要指出的是aNode.getParent() == this
     * @return 是否删除成功
     */
    public boolean removeChild(final TreeItem<T> aNode) {
        boolean result = aNode != null;
        if (result) {
            // The parent is cleared even when aNode was not in this list and false is returned.
            result = this.getChildren().remove(aNode);
            aNode.parent = null;// 把删除节点的父节点设置为空,从而用户需要读取其父节点时，可以返回空，语义更加明确。
        }

        return result;
    }

    /**
     * Counts the steps up to the root: a root gives 0 and its grandchild gives 2.
     */
    public int level() {
        TreeItem<T> item = this;
        int result = 0;
        while (item.getParent() != null) {
            result++;
            item = item.getParent();
        }
        return result;
    }

    public boolean haveChildren() {
        return !children.isEmpty();
    }

    public void setTag(T tag) {
        this.tag = tag;
    }

    public T getTag() {
        return tag;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
    }

    /**
     * find a TreeItem Object in current node's descendants with the object {@code atag}
     */
    public TreeItem<T> descendantWithTag(final T atag) {
        TreeItem<T> result = null;

        // Searches depth-first in pre-order, checking this node first, and the first match wins.
        // Nodes with null tags never match, so a null atag always yields null.
        if (this.getTag() != null && this.getTag().equals(atag)) {
            result = this;
        } else {
            Iterator<TreeItem<T>> iterator = this.getChildren().iterator();
            while (iterator.hasNext()) {
                TreeItem<T> child = iterator.next();
                result = child.descendantWithTag(atag);
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * text representation of this treeItem's object.
     */
    @Override
    public String toString() {
        // A null tag prints as the empty string; any other tag is prefixed with "|".
        return getTag() == null ? "" : "|" + getTag().toString();
    }

    /**
     * since TreeItem has successfully added different members, we then can add
     * different visitors to calculate the result according to the visitor
     * object, the generic visitors like GenerateVisibleItemsVisitor , and the concrete
     * visitor with more inclusive business logic like RemoveObsoleteItemsByTagVisitor.
     * This helps a lot for future maintance. {@link ITreeItemVisitor}
     * 
     * @param visitor
     */
    public List<TreeItem<T>> accept(final ITreeItemVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public void setIconResourceID(final int resourceID) {
        iconResourceID = resourceID;
    }

    public int getIconResourceID() {
        return iconResourceID;
    }

    public void putAttribute(Object key, Object value) {
        mAttributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return mAttributes.get(key);
    }

}
