/*
 * Shows a tree as a flat list. allElements holds every node, and visibleElements holds the rows
 * now on screen, ordered so that each node's shown descendants follow it directly. Expanding a
 * node inserts its children from allElements right after it, and collapsing removes the following
 * rows that have a deeper level. Selection is a list of string keys taken from element.data,
 * toggled by tapping a row's icon or a leaf row. Both element lists are passed in and changed in
 * place, so the caller sees every expand and collapse.
 */
package com.tencent.mobileqq.troop.org.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mobileqq.R;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.AdapterView;
import com.tencent.widget.SingleLineTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Left padding added per tree level, passed to setPadding as pixels; level 3 gives 150.
     */
    private static final int INDENT_PER_LEVEL = 50;
    protected boolean multiSelect = true;
    private ArrayList<TreeElement> allElements = new ArrayList();
    private ArrayList<TreeElement> visibleElements = new ArrayList();
    /**
     * The setter swaps in the caller's list, and the getter hands back the live list, so outside
     * changes show on the next redraw.
     */
    private ArrayList<String> selectedKeys = new ArrayList();
    private LayoutInflater inflater;

    public TreeListAdapter(LayoutInflater inflater, ArrayList<TreeElement> allElements, ArrayList<TreeElement> visibleElements, boolean multiSelect) {
        this.inflater = inflater;
        this.allElements = allElements;
        this.visibleElements = visibleElements;
        this.multiSelect = multiSelect;
    }

    public void setSelectedKeys(ArrayList<String> keys) {
        this.selectedKeys = keys;
    }

    public ArrayList<String> getSelectedKeys() {
        return this.selectedKeys;
    }


    public ArrayList<TreeElement> getVisibleElements() {
        return this.visibleElements;
    }

    public ArrayList<TreeElement> getAllElements() {
        return this.allElements;
    }

    /**
     * Searches only the visible rows and returns the first match. Any negative id, such as
     * NO_PARENT_ID, returns null at once, so a parent that is collapsed away or absent yields null
     * too.
     */
    private TreeElement findElementById(int elementId) {
        TreeElement parentElement = null;
        if (elementId < 0) {
            parentElement = null;
        } else {
            if (this.visibleElements != null) {
                Iterator iterator = this.visibleElements.iterator();
                while (iterator.hasNext()) {
                    TreeElement element = (TreeElement) iterator.next();
                    if (element.elementId == elementId) {
                        parentElement = element;
                        break;
                    }
                }
            }
        }
        return parentElement;
    }

    @Override
    public int getCount() {
        return this.visibleElements.size();
    }

    @Override

    public Object getItem(int position) {
        // Returns null for out-of-range positions, which lets expandOrCollapse and the click
        // listener skip bad indexes.
        return position >= 0 && position < this.visibleElements.size() ? this.visibleElements.get(position) : null;
    }

    @Override

    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ElementViewHolder holder = null;
        TreeElement element = this.visibleElements.get(position);
        if (element != null) {
            if (convertView == null) {
                holder = new ElementViewHolder();
                v = this.inflater.inflate(R.layout.treelist_item_layout, parent, false);
                holder.indentLayout = (LinearLayout) v.findViewById(R.id.indentLayout);
                holder.backgroundLayout = (LinearLayout) v.findViewById(R.id.backgroundLayout);
                holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                holder.textView = (SingleLineTextView) v.findViewById(R.id.textView);
                holder.iconView = (ImageView) v.findViewById(R.id.iconView);
                holder.iconView.setOnClickListener(this);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ElementViewHolder) v.getTag();
            }

            // Level-0 rows put the border on indentLayout, and deeper rows put it on
            // backgroundLayout. Each branch clears the other layout's background because rows are
            // recycled across levels. setBackground exists only from API 16, hence the older call
            // below it.
            if (element.level == 0) {
                if (Build.VERSION.SDK_INT < 16) {
                    holder.backgroundLayout.setBackgroundDrawable((Drawable) null);
                } else {
                    holder.backgroundLayout.setBackground((Drawable) null);
                }

                holder.indentLayout.setBackgroundResource(R.drawable.qvip_card_activity_avater_border);
            } else {
                if (Build.VERSION.SDK_INT < 16) {
                    holder.indentLayout.setBackgroundDrawable((Drawable) null);
                } else {
                    holder.indentLayout.setBackground((Drawable) null);
                }

                holder.backgroundLayout.setBackgroundResource(R.drawable.qvip_card_activity_avater_border);
            }

            QLog.d(".trooptag_troop_org", 2, "element.text" + element.text + ", level:" + element.level + ", padding:"
                    + (element.level * INDENT_PER_LEVEL));

            // Only the left padding depends on level; for example, level 2 gives 100. The other
            // sides copy the checkbox's padding.
            holder.indentLayout.setPadding(element.level * INDENT_PER_LEVEL, holder.checkBox.getPaddingTop(), holder.checkBox.getPaddingRight(), holder.checkBox.getPaddingBottom());

            holder.textView.setText(element.text);

            // The icon carries the element's data as its tag so that onClick can recover the
            // selection key from the tapped view alone.
            holder.iconView.setTag(element.data);
            // The checkbox only mirrors the expanded state of parent nodes. INVISIBLE rather than
            // GONE keeps its space, so leaf text lines up with its siblings.
            if (element.hasChildren) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (!element.expanded) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            // Non-String data leaves the key null, so the row shows as unselected unless the
            // selection list itself contains null.
            String key = null;
            if (element.data instanceof String) {
                key = (String) element.data;
            } else {
                key = null;
            }
            boolean isselected = false;
            if (this.selectedKeys.contains(key)) {
                holder.iconView.setImageResource(R.drawable.common_btn_checkbox_checked_selector);
                isselected = true;
            } else {
                holder.iconView.setImageResource(R.drawable.common_btn_checkbox_selector);
            }

            // Builds the spoken description from the selection state and the parent's text when
            // the parent is visible. Multi-select rows add an expand or collapse hint, and
            // single-select rows add a radio-button word.
            TreeElement parentElement = findElementById(element.parentId);
            if (this.multiSelect) {
                v.setContentDescription(element.text + (isselected ? "已选中" : "未选中") + (parentElement == null ? "" : "上级部门，" + parentElement.text) +
                        "双击可" + (element.expanded ? "收起" : "展开"));
                holder.iconView.setContentDescription(element.text + (holder.iconView.getVisibility() == View.VISIBLE ? "复选框" : ""));
            } else {
                v.setContentDescription(element.text + (isselected ? "已选中" : "未选中") + (parentElement == null ? "" : "上级部门，" + parentElement.text) +
                        (holder.iconView.getVisibility() == View.VISIBLE ? "单选框" : ""));
                holder.iconView.setContentDescription(element.text + (holder.iconView.getVisibility() == View.VISIBLE ? "单选框" : ""));
            }

        }

        return v;
    }

    /**
     * Reacts only to the icon view with a String tag; every other click does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconView:
                Object tag = v.getTag();
                if (tag instanceof String) {
                    toggleSelection((String) tag);
                }
            default:
        }
    }

    /**
     * Null or empty keys are ignored. A key already present is removed; otherwise it is added, and
     * single-select mode clears the list first. For example, in single mode, [a] toggled with b
     * becomes [b], and toggling b again gives [].
     */
    protected void toggleSelection(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (this.selectedKeys.contains(key)) {
                this.selectedKeys.remove(key);
            } else {
                // single-select mode keeps at most one selected key
                if (!multiSelect) {
                    this.selectedKeys.clear();
                }
                this.selectedKeys.add(key);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Rows are walked from last to first because expanding or collapsing row i only inserts or
     * removes rows after i, so the indexes still to be visited stay valid.
     */
    @Override
    public void notifyDataSetChanged() {
        // re-apply the expanded/collapsed state of every visible element, bottom up
        for (int i = this.getVisibleElements().size() - 1; i >= 0; --i) {
            expandOrCollapse(i, false);
        }
        super.notifyDataSetChanged();
    }

    // Inserts or removes the children of the element at position; returns the number of rows inserted.
    public int expandOrCollapse(int position, boolean forceRefresh) {
        TreeElement element = (TreeElement) this.getItem(position);
        int count = 0;
        if (element != null && element.hasChildren) {
            ArrayList visibleElements = getVisibleElements();
            ArrayList<TreeElement> allElements = getAllElements();
            // Children are taken in allElements order, each aimed at position+count. count also
            // takes in the rows that the recursive call inserts under that child, so the next
            // sibling lands after the child's whole subtree. For example, a parent at 2 with an
            // expanded child A that has one child, and a second child B: A goes to 3, A's child to
            // 4, count becomes 2, and B goes to 5.
            if (element.expanded) {
                for (TreeElement el : allElements) {
                    if (el.parentId == element.elementId) {
                        ++count;
                        int childPos = position + count;
                        if (!visibleElements.contains(el)) {
                            // Children that are already visible still bump count but are not
                            // inserted again. Math.min keeps the insert index within the list
                            // size.
                            visibleElements.add(Math.min(childPos, visibleElements.size()), el);
                            count += expandOrCollapse(childPos, false);
                        }
                    }
                }
            } else {
                ArrayList childrenElements = new ArrayList();

                // Gathers the unbroken run of following rows whose level is deeper than this
                // element's, which are all its shown descendants. The walk stops at the first row
                // at the same or a shallower level. Collapsing always returns 0.
                for (int childPos = position + 1; childPos < visibleElements.size() && element.level < ((TreeElement) visibleElements.get(childPos)).level; ++childPos) {
                    childrenElements.add(visibleElements.get(childPos));
                }
                visibleElements.removeAll(childrenElements);
            }

            // Calls the base class's notify, so the bottom-up re-apply in this class's override is
            // skipped.
            if (forceRefresh) {
                super.notifyDataSetChanged();
            }
        }

        return count;
    }

    /**
     * Tapping a leaf row toggles its String key. Tapping a parent row flips expanded and rebuilds
     * its children with an immediate redraw.
     */
    public static class TreeItemClickListener implements AdapterView.OnItemClickListener {
        private TreeListAdapter adapter;

        public TreeItemClickListener(TreeListAdapter adapter) {
            this.adapter = adapter;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TreeElement element = (TreeElement) adapter.getItem(position);
            if (element != null) {
                if (!element.hasChildren) {
                    if (element.data instanceof String) {
                        String key = (String) element.data;
                        adapter.toggleSelection(key);
                    }
                } else {
                    element.expanded = !element.expanded;
                    adapter.expandOrCollapse(position, true);
                }
            }

        }
    }

    /**
     * Cached child views of one tree row, stored as the row's tag and reused when the row is
     * recycled.
     */
    static class ElementViewHolder {
        LinearLayout indentLayout;
        LinearLayout backgroundLayout;
        CheckBox checkBox;
        ImageView iconView;
        SingleLineTextView textView;

        ElementViewHolder() {
        }
    }
}
