/*
 * Describes one node of a tree kept as a flat list: parentId points at another node's elementId,
 * level sets the indentation, and hasChildren together with expanded decides whether the node's
 * children are shown.
 */
package com.tencent.mobileqq.troop.org.widget;

public class TreeElement {

    /**
     * A negative parent id makes TreeListAdapter's parent lookup return null, so the node gets no
     * parent in its spoken description.
     */
    public static final int NO_PARENT_ID = -1;
    public static final int ROOT_LEVEL = 0;
    /**
     * When this holds a String, the adapter uses it as the node's selection key; any other type
     * cannot be selected.
     */
    public Object data;
    public int elementId;
    public int parentId;
    public boolean hasChildren;
    public String text;
    public int level;
    public boolean expanded;

    public TreeElement(boolean isExpanded, int elementId, int parentId, boolean hasChild, String name, int level) {
        this.expanded = isExpanded;
        this.elementId = elementId;
        this.parentId = parentId;
        this.hasChildren = hasChild;
        this.text = name;
        this.level = level;

    }

    @Override
    public String toString() {
        return "TreeElement{" +
                "elementId=" + elementId +
                ", parentId=" + parentId +
                ", hasChildren=" + hasChildren +
                ", text='" + text + '\'' +
                ", level=" + level +
                ", isExpanded=" + expanded +
                '}';
    }
}
