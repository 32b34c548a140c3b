/*
 * Turns one level of a troop organization tree into flat list rows for an XListView and tracks
 * which members the user has picked. rebuildItems fills items with a header, the level's manager,
 * its other members, its non-deleted sub-orgs and, at the top root level, the ungrouped members;
 * getView then draws each row by its type. Entering a sub-org pushes the current org onto orgStack
 * and navigateBack pops it, restoring the saved scroll spot. Selection code edits the shared
 * selectedMembers list and then recomputes every org's isSelected flag over the whole tree. The
 * overridden notifyDataSetChanged rebuilds the rows, while super.notifyDataSetChanged only redraws
 * them.
 */
package com.tencent.mobileqq.troop.org.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.TroopMemberCardActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.mobileqq.util.DisplayUtil;
import com.tencent.mobileqq.util.FaceDecoder;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.widget.SwipListView;
import com.tencent.widget.XListView;

import cooperation.plugin.PluginIphoneTitleBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import unnamed.ClearSelectDialogListener;
import unnamed.ScrollRestoreRunnable;

/**
 * 群组织架构列表Adapter
 * 支持层级导航（进入子组织/返回父组织）和多人选择模式
 */
public class TroopOrgListAdapter extends BaseAdapter implements View.OnClickListener, FaceDecoder.DecodeTaskCompletionListener, SwipListView.SwipListListener {

    // 显示模式常量
    public static final int MODE_BROWSE = 1001;
    /**
     * The mode decides check icons and taps: only MODE_BROWSE opens member cards and shows manager
     * names under orgs, MODE_SINGLE_SELECT replaces the selection on a member row tap, and the
     * multi, phone and create modes show check icons and toggle selection.
     */
    public static final int MODE_MULTI_SELECT = 1002;
    public static final int MODE_SINGLE_SELECT = 1003;
    public static final int MODE_PHONE_SELECT = 1004;
    public static final int MODE_CREATE_SELECT = 1005;

    // 列表项类型常量
    public static final int ITEM_TYPE_HEADER = 1;
    /**
     * ListItem.type takes one of these; getView draws a header, an org row or a member row from
     * it, and onClick ignores header rows.
     */
    public static final int ITEM_TYPE_ORG = 2;
    public static final int ITEM_TYPE_MEMBER = 3;

    // 回调接口：成员列表变化监听器
    public interface OnMembersListChangeListener {
        /**
         * Receives the selectedMembers list object itself, after each selection change and after
         * every full rebuild.
         */
        void onMembersChanged(List<OrgMember> members);
    }

    // 回调接口：组织变化监听器
    public interface OnOrgChangedListener {
        void onSelectableToggled(boolean isSelectable);
        /**
         * isEnter is true when a level is entered or set, and false when navigateBack returns to
         * an earlier one.
         */
        void onOrgChanged(TroopOrg currentOrg, boolean isEnter);
        /**
         * Receives the live items list at the end of every rebuildItems call.
         */
        void onItemsRebuilt(List<ListItem> items);
    }

    public QQAppInterface appInterface;
    BasePluginActivity activity;

    /**
     * rootOrg is the tree that updateSelectionState, release and navigateBack's existence check
     * walk; currentOrg is the level whose rows are shown, and it starts equal to rootOrg.
     */
    TroopOrg rootOrg;
    TroopOrg currentOrg = null;
    /** 子组织入栈，返回时出栈 */
    public Stack<TroopOrg> orgStack = new Stack<TroopOrg>();
    /**
     * Pixel height read from a dimension resource in the constructor; getView stores it as an org
     * row's top offset when showButton is set.
     */
    int headerHeight = 0;
    /** 扁平化的列表项 */
    List<ListItem> items = new ArrayList<ListItem>();
    /** 多人选择模式下，已选中的成员 */
    public List<OrgMember> selectedMembers = new ArrayList<OrgMember>();
    /** 未分组的成员 */
    List<OrgMember> ungroupedMembers = new ArrayList<OrgMember>();
    OnOrgChangedListener orgChangedListener;
    public XListView listView;
    FaceDecoder faceDecoder;
    /**
     * Set from showCreateRootButton; when true, getView shows the action button on every org row.
     */
    boolean showButton;
    /**
     * Cap on selectedMembers in the multi and create modes; the constructor overwrites this
     * default with maxCount.
     */
    public int maxMembers = 49;
    /**
     * Read through getDisplayMode by ViewHolder, so rows inflated before a setDisplayMode call
     * keep the sizing of the old mode.
     */
    private int displayMode = MODE_BROWSE;
    String troopUin;
    public OnMembersListChangeListener membersListener;
    /**
     * When false, the current account is left out of member rows, the ungrouped count, the cap
     * count and selection.
     */
    public boolean includeSelf;
    /** 手机号筛选模式下，没有手机号的成员 */
    List<OrgMember> unphoneMembers = new ArrayList<OrgMember>();
    /** 选中组织时，递归收集的候选成员 */
    public List<OrgMember> candidateMembers = new ArrayList<OrgMember>();
    /**
     * Holds ListItem objects released by rebuildItems so obtainItem can reuse them instead of
     * allocating.
     */
    List<ListItem> itemPool = new ArrayList<ListItem>();
    /**
     * scrollPosition and scrollOffset are filled by navigateBack from the org being returned to,
     * just before ScrollRestoreRunnable is posted with this adapter.
     */
    public int scrollPosition;
    public int scrollOffset;

    /**
     * Created on the first showUnphoneDialog call and reused after that; its message and buttons
     * are set again on each show.
     */
    QQCustomDialog dialog;

    /**
     * 列表项视图持有者
     */
    class ViewHolder {
        public TextView nameText; // 名称
        public TextView managerText; // 负责人
        public TextView countText; // 成员数量
        public ImageView avatar; // 头像
        public View container; // 容器
        public TextView headerText; // 标题
        public Button actionButton; // 操作按钮
        public ImageView checkIcon; // 勾选图标
        public int position;
        public ListItem item;
        TextView managerLabel; // 负责人标记

        /**
         * Finds the views of a troop_organization_list_item row and sizes them by the mode at
         * inflation time: browse rows get a 66dp minimum height and a 50dp square avatar, other
         * modes only a 1.5dp avatar left margin. The holder becomes the row's tag, which onClick
         * reads back, and the adapter listens to the check icon.
         */
        public ViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            managerText = (TextView) itemView.findViewById(R.id.manager_tv);
            countText = (TextView) itemView.findViewById(R.id.count_ic);
            container = itemView.findViewById(R.id.container_ll);
            headerText = (TextView) itemView.findViewById(R.id.section_header_tv);
            actionButton = (Button) itemView.findViewById(R.id.create_anchor_btn);
            managerLabel = (TextView) itemView.findViewById(R.id.header_tv);
            checkIcon = (ImageView) itemView.findViewById(R.id.check_iv);
            LinearLayout.LayoutParams avatarLayoutParams = (LinearLayout.LayoutParams) avatar.getLayoutParams();
            checkIcon.setOnClickListener(TroopOrgListAdapter.this);
            if (getDisplayMode(TroopOrgListAdapter.this) == MODE_BROWSE) {
                container.setMinimumHeight(DisplayUtil.dip2px(activity, 66.0f));
                avatarLayoutParams.width = DisplayUtil.dip2px(activity, 50.0f);
                avatarLayoutParams.height = DisplayUtil.dip2px(activity, 50.0f);
            } else {
                avatarLayoutParams.leftMargin = DisplayUtil.dip2px(activity, 1.5f);
            }

            itemView.setTag(this);
        }
    }

    /**
     * 列表项数据
     */
    public class ListItem {
        /**
         * Which other fields matter depends on type: headers use title and description, org rows
         * use org, member rows use member. Pooled items keep stale values in the fields their type
         * does not use.
         */
        public int type;
        String title;
        String description;
        TroopOrg org;
        OrgMember member;
    }

    /**
     * Static accessor through which ViewHolder reads the private mode.
     */
    public static int getDisplayMode(TroopOrgListAdapter adapter) {
        return adapter.displayMode;
    }

    /** 只刷新界面，不重建列表项 */
    public static void refreshViews(TroopOrgListAdapter adapter) {
        // Use this instead of notifyDataSetChanged when only selection or avatars changed: it
        // redraws the current rows without running rebuildItems or calling the members listener.
        adapter.notifyViewsChanged();
    }

    /**
     * The listener and list view are assigned before rebuildItems, since rebuildItems calls
     * onItemsRebuilt. rebuildItems is called directly, so no members listener is called here; that
     * one is set later through setMembersListChangeListener. The org listener then hears
     * onOrgChanged for the root with isEnter true.
     */
    public TroopOrgListAdapter(QQAppInterface app, BasePluginActivity activity, XListView listView,
                               TroopOrg root, OnOrgChangedListener onOrgChangedListener, boolean showCreateRootButton,
                               String troopUin, int mode, int maxCount, boolean includeSelf) {
        this.displayMode = mode;
        this.activity = activity;
        rootOrg = root;
        currentOrg = rootOrg;
        this.appInterface = app;
        showButton = showCreateRootButton;
        headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.troop_org_detail_header_height);
        faceDecoder = new FaceDecoder(app.getApplication(), app);
        // Finished decodes come back through onDecodeTaskCompleted, which redraws the list.
        faceDecoder.setDecodeTaskCompletionListener(this);
        this.troopUin = troopUin;
        maxMembers = maxCount;
        this.includeSelf = includeSelf;
        this.listView = listView;
        orgChangedListener = onOrgChangedListener;
        rebuildItems();
        if (orgChangedListener != null) {
            orgChangedListener.onOrgChanged(currentOrg, true);
        }
    }

    public void setMembersListChangeListener(OnMembersListChangeListener listener) {
        membersListener = listener;
    }

    /**
     * Rows are not rebuilt or redrawn here, and existing ViewHolders keep the sizing of the mode
     * they were inflated in.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Resets the shown level to the new root and rebuilds the rows; orgStack is left as it was.
     */
    public void setRootOrg(TroopOrg org) {
        rootOrg = org;
        currentOrg = rootOrg;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Row data is reached through the ListItem stored in each ViewHolder, not through this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** 当前层级深度 */
    public int getStackDepth() {
        // Zero means navigateBack has nothing to pop and returns false.
        return orgStack.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated rows get a new ViewHolder; recycled rows reuse the one stored as their tag,
            // so each branch below sets the views it relies on, since state left by another row
            // type otherwise stays.
            convertView = LayoutInflater.from(activity).inflate(R.layout.troop_organization_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stays 0 except on org rows with showButton, and is stored on the row under tag key -3 at
        // the end.
        int headerTopOffset = 0;
        ListItem item = items.get(position);
        // In Android's View constants GONE is 8 and VISIBLE is 0; the manager label starts hidden
        // on every row, and only a member row for the current org's manager turns it on.
        holder.managerLabel.setVisibility(8);
        if (item.type == ITEM_TYPE_MEMBER) {
            // 成员行：显示头像、姓名、勾选框
            holder.container.setVisibility(0);
            holder.headerText.setVisibility(8);
            holder.countText.setVisibility(8);
            holder.actionButton.setVisibility(8);
            OrgMember member = item.member;
            // On a cache miss the default face is drawn and a decode is requested;
            // onDecodeTaskCompleted then redraws, and the next getView pass finds the bitmap in
            // the cache.
            Bitmap avatarBitmap = faceDecoder.getBitmapFromCache(1, member.memUin);
            if (avatarBitmap != null) {
                holder.avatar.setImageBitmap(avatarBitmap);
            } else {
                holder.avatar.setImageBitmap(ImageUtil.getDefaultFaceBitmap());
                faceDecoder.requestDecodeFace(member.memUin, 1, true, (byte) 0);
            }
            // 标记组织负责人
            if (currentOrg.mMgrUin != null && currentOrg.mMgrUin.equals(member.memUin)) {
                holder.managerLabel.setVisibility(0);
            }
            String memberName = ContactUtils.getTroopMemberName(appInterface, troopUin, member.memUin);
            holder.nameText.setText(memberName);
            if (displayMode == MODE_MULTI_SELECT || displayMode == MODE_PHONE_SELECT || displayMode == MODE_CREATE_SELECT) {
                holder.checkIcon.setVisibility(0);
                // In phone mode a member without a phone number is drawn greyed, with alpha 125 of
                // 255 and the unselected background icon; toggleMemberSelection refuses to select
                // such a member.
                if (displayMode == MODE_PHONE_SELECT && TextUtils.isEmpty(member.phoneNum)) {
                    holder.checkIcon.setImageResource(R.drawable.vip_troop_panel_unselect_bg);
                    holder.nameText.setTextColor(activity.getResources().getColor(R.color.common_text_color_gray));
                    holder.avatar.setAlpha(125);
                    holder.nameText.setContentDescription(activity.getString(R.string.desc_disabled, new Object[]{memberName}));
                } else {
                    if (selectedMembers.contains(member)) {
                        holder.checkIcon.setImageResource(R.drawable.vip_troop_panel_select_icon);
                        holder.checkIcon.setContentDescription(activity.getString(R.string.desc_key_button));
                        holder.nameText.setContentDescription(memberName + activity.getString(R.string.desc_has_selected));
                    } else {
                        holder.checkIcon.setImageResource(R.drawable.vip_troop_panel_unselect_icon);
                        holder.nameText.setContentDescription(memberName + activity.getString(R.string.desc_not_selected));
                        holder.checkIcon.setContentDescription("选中");
                    }

                    // Color and alpha are reset because a recycled row may have been drawn greyed.
                    holder.nameText.setTextColor(activity.getResources().getColor(R.color.common_text_color_black));
                    holder.avatar.setAlpha(255);
                }
                holder.managerText.setVisibility(8);
            } else {
                holder.managerText.setVisibility(8);
                holder.checkIcon.setVisibility(8);
            }
            convertView.setOnClickListener(this);
        } else if (item.type == ITEM_TYPE_ORG) {
            // 组织行：显示组织名、负责人、成员数、勾选框
            holder.container.setVisibility(0);
            holder.headerText.setVisibility(8);
            holder.avatar.setImageResource(R.drawable.troop_org_detail_list_department_icon);
            holder.nameText.setVisibility(0);
            holder.countText.setVisibility(0);
            TroopOrg subOrg = item.org;
            holder.nameText.setText(subOrg.mOrgName);
            holder.managerText.setVisibility(0);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.common_text_color_black));
            holder.avatar.setAlpha(255);
            if (displayMode == MODE_BROWSE) {
                // 浏览模式显示负责人信息，选择模式隐藏
                if (!TextUtils.isEmpty(subOrg.mMgrUin)) {
                    holder.managerText.setText("负责人: " + ContactUtils.getTroopMemberName(appInterface, troopUin, subOrg.mMgrUin));
                } else {
                    holder.managerText.setText(activity.getString(R.string.manager_other_people));
                }
            } else {
                holder.managerText.setVisibility(8);
            }

            if (displayMode == MODE_MULTI_SELECT || displayMode == MODE_PHONE_SELECT || displayMode == MODE_CREATE_SELECT) {
                holder.checkIcon.setVisibility(0);
                // The icon follows org.isSelected, which updateSelectionState computes from the
                // members, not the member list directly.
                if (subOrg.isSelected) {
                    holder.checkIcon.setImageResource(R.drawable.vip_troop_panel_select_icon);
                    holder.nameText.setContentDescription(subOrg.mOrgName + activity.getString(R.string.desc_has_selected));
                    holder.checkIcon.setContentDescription(activity.getString(R.string.desc_key_button));
                } else {
                    holder.checkIcon.setImageResource(R.drawable.vip_troop_panel_unselect_icon);
                    holder.nameText.setContentDescription(subOrg.mOrgName + activity.getString(R.string.desc_not_selected));
                    holder.checkIcon.setContentDescription("选中");
                }

            } else {
                holder.checkIcon.setVisibility(8);
            }
            // Concatenating with the empty string turns the number mMemNum into text.
            holder.countText.setText("" + subOrg.mMemNum);
            if (displayMode == MODE_BROWSE) {
                holder.countText.setContentDescription(activity.getString(R.string.desc_members_count,
                        new Object[]{subOrg.mMemNum}));
            } else {
                // In select modes the count's spoken description also names the action the check
                // icon would take, chosen from isSelected.
                String action = subOrg.isSelected ? activity.getString(R.string.desc_key_button)
                        : activity.getString(R.string.desc_selected_all);
                holder.countText.setContentDescription(activity.getString(R.string.desc_members_count,
                        new Object[]{subOrg.mMemNum}) + ",点击左侧" + action);
            }
            // position is written only on org rows; member and header rows keep whatever a
            // recycled holder held.
            holder.position = position;
            convertView.setOnClickListener(this);
            // With showButton, each org row shows the action button and carries headerHeight as
            // its offset; all other rows carry 0.
            if (showButton) {
                headerTopOffset = headerHeight;
                holder.actionButton.setVisibility(0);
            } else {
                holder.actionButton.setVisibility(8);
            }
        } else if (item.type == ITEM_TYPE_HEADER) {
            // 分组标题行
            holder.container.setVisibility(8);
            holder.headerText.setVisibility(0);
            holder.headerText.setText(item.title);
            holder.headerText.setContentDescription(item.description);
            holder.actionButton.setVisibility(8);
        }
        holder.item = item;
        // A keyed tag is separate from the plain tag, so the ViewHolder set in the constructor
        // stays in place.
        convertView.setTag(-3, Integer.valueOf(headerTopOffset));
        // The check icon's tag is the same holder as the row's, so onClick gets it whichever view
        // was tapped.
        holder.checkIcon.setTag(holder);
        return convertView;
    }

    /**
     * 返回上级目录，恢复滚动位置
     *
     * @return 是否成功返回
     */
    public boolean navigateBack() {
        // Pops the previous level. When that level is not flagged isMyOrg 1 and
        // TroopOrgDataManager no longer finds it under rootOrg, the method recurses to pop one
        // more level. Any call made with a non-empty stack returns true, even when a deeper call
        // finds nothing left to pop.
        boolean handled = false;
        if (orgStack.size() > 0) {
            boolean needRecursive = false;
            TroopOrgDataManager troopOrgDataManager = (TroopOrgDataManager) appInterface.getManager(135);
            currentOrg = orgStack.pop();

            if (currentOrg.isMyOrg != 1 && !troopOrgDataManager.containsOrg(rootOrg, currentOrg)) {
                needRecursive = true;
            }
            if (needRecursive) {
                // 组织已不存在，递归返回更上一级
                navigateBack();
            } else {
                // 恢复滚动位置
                scrollPosition = currentOrg.position;
                // Both values were saved into this org by enterSubOrg when it was left; an org
                // entered through pushOrg keeps whatever values it held before.
                scrollOffset = currentOrg.offsetY;
                if (orgChangedListener != null) {
                    orgChangedListener.onOrgChanged(currentOrg, false);
                }
                // The rows for the popped level are rebuilt first, and post queues the runnable on
                // the list's UI thread, so it runs after this call returns.
                notifyDataSetChanged();
                listView.post(new ScrollRestoreRunnable(this));
            }
            handled = true;
        }
        return handled;
    }

    /**
     * 处理列表项点击事件
     */
    @Override
    public void onClick(View view) {
        // Both the row and its check icon carry the ViewHolder as tag, so the view id tells them
        // apart: an icon tap toggles selection, a row tap on an org enters it in every mode, and a
        // row tap on a member goes to onItemClick.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null && holder.item != null) {
            if (view.getId() == R.id.check_iv) {
                // 点击勾选图标：切换选择状态
                switch (holder.item.type) {
                    case ITEM_TYPE_MEMBER:
                        toggleMemberSelection(holder);
                        break;
                    case ITEM_TYPE_ORG:
                        toggleOrgSelection(holder.item.org);
                        break;
                }
            } else {
                // 点击整行
                switch (holder.item.type) {
                    case ITEM_TYPE_MEMBER:
                        onItemClick(holder);
                        break;
                    case ITEM_TYPE_ORG:
                        enterSubOrg(holder.item.org);
                        break;
                }
            }
        }
    }

    /** 处理成员行点击：浏览模式进入成员卡片，选择模式切换选中 */
    public void onItemClick(ViewHolder holder) {
        if (displayMode == MODE_BROWSE) {
            // 浏览模式：打开成员名片页
            Intent intent = new Intent(activity.getOutActivity(), TroopMemberCardActivity.class);
            intent.putExtra("troopUin", troopUin);
            intent.putExtra("memberUin", holder.item.member.memUin);
            intent.putExtra("fromFlag", 9);
            intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
            activity.startActivityForResult(intent, TroopOrganizationListActivity.REQUEST_MEMBER_CARD);
            // The report's role is 0 for the troop owner, 1 for an admin and 2 otherwise; no
            // report is sent when TroopManager has no info for troopUin.
            int role = 2;
            TroopInfo troopInfo = ((TroopManager) appInterface.getManager(51)).findTroopInfo(troopUin);
            if (troopInfo != null) {
                if (troopInfo.isTroopOwner(appInterface.getCurrentAccountUin())) {
                    role = 0;
                } else if (troopInfo.isTroopAdmin(appInterface.getCurrentAccountUin())) {
                    role = 1;
                }
                ReportController.reportClickEvent(appInterface, "P_CliOper", "Grp_work", "", "use", "Clk_person", 0, 0, troopUin, role + "", "", "");
            }
        } else if (displayMode == MODE_SINGLE_SELECT) {
            // 单选模式
            selectSingleMember(holder);
        } else {
            // 多选/手机号筛选模式：切换选中
            toggleMemberSelection(holder);
        }
    }

    /** 进入子组织，保存当前滚动位置 */
    public void enterSubOrg(TroopOrg subOrg) {
        // The old org is pushed before currentOrg changes, and the index of the first visible row
        // plus that row's top pixel offset are saved into it, 0 when the list has no child views,
        // so navigateBack can scroll back to the same spot. The click report then uses the same
        // role rule as onItemClick.
        orgStack.push(currentOrg);
        View firstVisibleView;
        currentOrg.position = listView.getFirstVisiblePosition();
        firstVisibleView = listView.getChildAt(0);
        if (firstVisibleView == null) {
            currentOrg.offsetY = 0;
        } else {
            currentOrg.offsetY = firstVisibleView.getTop();
        }
        currentOrg = subOrg;
        if (orgChangedListener != null) {
            orgChangedListener.onOrgChanged(currentOrg, true);
        }
        notifyDataSetChanged();
        int role = 2;
        TroopInfo troopInfo = ((TroopManager) appInterface.getManager(51)).findTroopInfo(troopUin);
        if (troopInfo != null) {
            if (troopInfo.isTroopOwner(appInterface.getCurrentAccountUin())) {
                role = 0;
            } else if (troopInfo.isTroopAdmin(appInterface.getCurrentAccountUin())) {
                role = 1;
            }
            ReportController.reportClickEvent(appInterface, "P_CliOper", "Grp_work", "", "use", "Clk_depart", 0, 0, troopUin, role + "", "", "");
        }
    }

    /** 单选模式：仅保留当前点击的成员 */
    public void selectSingleMember(ViewHolder holder) {
        // Replaces the whole selection with this member and tells the members listener; the list
        // is not redrawn and the org flags are not updated.
        OrgMember member = holder.item.member;
        // 清除选择
        selectedMembers.clear();
        // 添加选择
        selectedMembers.add(member);
        if (membersListener != null) {
            membersListener.onMembersChanged(selectedMembers);
        }
    }

    /** 多选/手机号筛选模式：切换成员选中状态 */
    public void toggleMemberSelection(ViewHolder holder) {
        // The cap applies only in the create and multi modes, and only when the size equals
        // maxMembers exactly: with maxMembers 49 and 49 selected, tapping an unselected member
        // shows the toast, while tapping a selected one still removes it. Phone mode has no cap
        // here.
        OrgMember member = holder.item.member;
        if (selectedMembers.size() == maxMembers && !selectedMembers.contains(member)
                && (displayMode == MODE_CREATE_SELECT || displayMode == MODE_MULTI_SELECT)) {
            // 超过最大限制
            QQToast.makeText(activity, "人数达到上限!", 1)
                    .show(((PluginIphoneTitleBarActivity) activity).getTitleBarHeight());
            ReportController.reportClickEvent(appInterface, "P_CliOper", "Grp_work", "", "function", "exp_over", 0, 0,
                    troopUin, "", "", "");
        } else {
            // In phone mode a member without a phone number is refused with a toast, and the
            // method returns before any listener call or redraw.
            if (!selectedMembers.contains(member)) {
                // 手机号筛选模式：检查是否有手机号
                if (displayMode == MODE_PHONE_SELECT && TextUtils.isEmpty(member.phoneNum)) {
                    String phoneHint = activity.getString(R.string.does_not_grant_phone_prompt);
                    QQToast.makeText(activity, 1, phoneHint, 1)
                            .show(((PluginIphoneTitleBarActivity) activity).getTitleBarHeight());
                    return;
                }
                selectedMembers.add(member);
            } else if (selectedMembers.contains(member)) {
                // 取消选择
                selectedMembers.remove(member);
            }
            if (membersListener != null) {
                membersListener.onMembersChanged(selectedMembers);
            }

            // Org flags are recomputed after each change so parent check icons follow;
            // super.notifyDataSetChanged redraws without rebuilding the rows.
            updateSelectionState();
            super.notifyDataSetChanged();
        }
    }

    /** 切换组织勾选状态（包含/取消该组织下所有成员） */
    public void toggleOrgSelection(TroopOrg org) {
        // Deselecting removes every member of the subtree from the shared list. Selecting first
        // collects the subtree's members and checks the cap, then either asks about members
        // without a phone number or flags the subtree and adds the members.
        if (org.isSelected) {
            // 取消选择
            deselectOrg(org);
            if (membersListener != null) {
                membersListener.onMembersChanged(selectedMembers);
            }

            updateSelectionState();
            super.notifyDataSetChanged();
        } else {
            // 选择组织
            if (displayMode == MODE_PHONE_SELECT) {
                // unphoneMembers is refilled by collectMembers only in phone mode;
                // candidateMembers is cleared on every select so members from an earlier tap do
                // not carry over.
                unphoneMembers.clear();
            }
            candidateMembers.clear();
            collectMembers(org);
            // An empty subtree passes this check and is still marked selected. The sum counts only
            // the candidates that would be added: not yet selected, and not the current account
            // unless includeSelf. With maxMembers 49, 40 already selected and an org of 12 where
            // 10 are already chosen, 40 + 2 = 42 is taken.
            int addCount = 0;
            for (OrgMember member : candidateMembers) {
                if ((includeSelf || !appInterface.getCurrentAccountUin().equals(member.memUin)) && !selectedMembers.contains(member)) {
                    addCount++;
                }
            }
            if (candidateMembers.size() <= 0 || selectedMembers.size() + addCount <= maxMembers) {
                // 排序
                Collections.sort(candidateMembers);
                // In phone mode, when any member without a phone was found, nothing is selected
                // yet: the choice is left to the dialog and its ClearSelectDialogListener, and the
                // click report below is still sent.
                if (displayMode == MODE_PHONE_SELECT && unphoneMembers.size() > 0) {
                    // 手机号筛选模式下，有成员缺少手机号，弹出确认对话框
                    showUnphoneDialog(org);
                } else {
                    selectOrgRecursive(org);
                    // Candidates are added in sorted order, skipping the current account unless
                    // includeSelf and skipping any member already selected; in phone mode
                    // collectMembers has already left out members without a phone.
                    for (OrgMember member : candidateMembers) {
                        if (displayMode != MODE_PHONE_SELECT || !TextUtils.isEmpty(member.phoneNum)) {
                            if (includeSelf || !appInterface.getCurrentAccountUin().equals(member.memUin)) {
                                if (!selectedMembers.contains(member)) {
                                    selectedMembers.add(member);
                                }
                            }
                        }
                    }
                    if (membersListener != null) {
                        membersListener.onMembersChanged(selectedMembers);
                    }
                    // 更新选择状态
                    updateSelectionState();
                    super.notifyDataSetChanged();
                }
                ReportController.reportClickEvent(appInterface, "P_CliOper", "Grp_work", "", "function",
                        "Clk_department", 0, 0, troopUin, "", "", "");
            } else {
                // 超过最大限制
                QQToast.makeText(activity, 1, "人数达到上限,请创建群!", 1)
                        .show(((PluginIphoneTitleBarActivity) activity).getTitleBarHeight());
                // When over the cap, the candidates are discarded and no flag or member changes.
                candidateMembers.clear();
                ReportController.reportClickEvent(appInterface, "P_CliOper", "Grp_work", "", "function", "exp_over", 0, 0,
                        troopUin, "", "", "");
            }
        }
    }

    /** 重新计算所有组织的选中状态 */
    public void updateSelectionState() {
        // Needed after every change to selectedMembers, because org isSelected flags are not kept
        // in step with the list by anything else.
        updateOrgSelection(rootOrg);
    }

    /** 手机号筛选：显示缺少手机号成员的确认对话框 */
    void showUnphoneDialog(TroopOrg org) {
        // The message names the first member without a phone, or the first two plus the total when
        // there are two or more; with an empty list it stays empty. For 3 such members it reads
        // "A、B等3人" followed by the dialog_contains_members text. Both buttons share one listener
        // built for this org.
        ClearSelectDialogListener listener = new ClearSelectDialogListener(this, org);
        if (dialog == null) {
            dialog = DialogUtil.createCustomDialog(activity, 230);
            dialog.setTitle(R.string.does_not_grant_any_phone);
        }
        StringBuffer message = new StringBuffer();
        int count = unphoneMembers.size();
        if (count == 1) {
            OrgMember noPhoneMember = unphoneMembers.get(0);
            message.append(ContactUtils.getTroopMemberName(appInterface, troopUin, noPhoneMember.memUin)).append(activity.getString(R.string.dialog_contains_members));
        } else if (count >= 2) {
            OrgMember firstNoPhoneMember = unphoneMembers.get(0);
            OrgMember secondNoPhoneMember = unphoneMembers.get(1);
            message.append(ContactUtils.getTroopMemberName(appInterface, troopUin, firstNoPhoneMember.memUin)).append("、")
                    .append(ContactUtils.getTroopMemberName(appInterface, troopUin, secondNoPhoneMember.memUin))
                    .append("等").append(count).append("人").append(activity.getString(R.string.dialog_contains_members));
        }
        dialog.setPositiveButton(R.string.ignore_publish, listener);
        dialog.setNegativeButton(R.string.clear_select, listener);
        dialog.setMessage(message.toString());
        dialog.show();
        ReportController.reportClickEvent(appInterface, "P_CliOper", "Grp_work", "", "function", "exp_unphone", 0, 0, troopUin,
                "", "", "");
    }

    /** 递归更新组织及其子组织的选中状态 */
    public void updateOrgSelection(TroopOrg parentOrg) {
        // Children are computed before their parent because computeOrgSelected reads each
        // sub-org's isSelected; doing the parent first would read stale child flags. Each org
        // visited also requests a redraw.
        if (parentOrg.mSubOrgList.size() != 0) {
            List<TroopOrg> subOrgs = TroopOrg.getSubOrgList(parentOrg);
            for (TroopOrg subOrg : subOrgs) {
                updateOrgSelection(subOrg);
            }
        }
        parentOrg.isSelected = computeOrgSelected(parentOrg);
        super.notifyDataSetChanged();
    }

    /** 判断组织是否全选（成员及子组织的选中情况） */
    boolean computeOrgSelected(TroopOrg org) {
        // An org counts as selected when every member it counts is in selectedMembers and every
        // sub-org is already flagged. Counted members exclude the current account unless
        // includeSelf, and in phone mode also those without a phone number. E.g. members a and the
        // current account, includeSelf false, selectedMembers {a}, no sub-orgs: one member
        // counted, all selected, result true.
        if (org.mSubOrgList.size() != 0 || org.mOrgMembers.size() != 0) {
            int phoneMemberCount = 0;
            boolean allSelected = true;
            int memberCount = 0;
            for (OrgMember member : org.mOrgMembers) {
                if ((displayMode != MODE_PHONE_SELECT || !TextUtils.isEmpty(member.phoneNum))
                        && (includeSelf || !member.memUin.equals(appInterface.getCurrentAccountUin()))) {
                    memberCount++;
                    if (displayMode == MODE_PHONE_SELECT) {
                        phoneMemberCount++;
                    }
                    if (member.memUin.equals(appInterface.getCurrentAccountUin())) {
                        if (includeSelf && !selectedMembers.contains(member)) {
                            allSelected = false;
                            break;
                        }
                    } else if (!selectedMembers.contains(member)) {
                        allSelected = false;
                        break;
                    }
                }
            }
            // Sub-orgs are checked only after all counted members passed, and rely on
            // updateOrgSelection having set their flags first.
            if (allSelected) {
                List<TroopOrg> subOrgList = TroopOrg.getSubOrgList(org);
                for (TroopOrg subOrg : subOrgList) {
                    if (!subOrg.isSelected) {
                        allSelected = false;
                        break;
                    }
                }
            }
            if (!allSelected) {
                return false;
            }
            int subOrgCount = TroopOrg.getSubOrgList(org).size();
            if (displayMode == MODE_PHONE_SELECT && phoneMemberCount == 0 && subOrgCount == 0) {
                return org.isSelected;
            }
            // With nothing counted and no sub-orgs the previous flag is kept, so an org holding
            // only members without a phone stays flagged after selectOrgRecursive.
            if (memberCount == 0 && subOrgCount == 0) {
                return org.isSelected;
            }
            return true;
        }
        return org.isSelected;
    }

    /** 递归取消组织及其子组织下所有已选成员 */
    void deselectOrg(TroopOrg org) {
        // Walks sub-orgs first, removing each member of the subtree from the shared list, then
        // clears the flag. Because the list is shared, a member equal to one in another org is
        // unselected there as well, and updateSelectionState then clears that org's flag.
        for (TroopOrg subOrg : TroopOrg.getSubOrgList(org)) {
            deselectOrg(subOrg);
        }
        for (OrgMember member : org.mOrgMembers) {
            selectedMembers.remove(member);
        }
        org.isSelected = false;
    }

    /** 递归收集组织及其子组织中所有成员到 candidateMembers/unphoneMembers */
    public void collectMembers(TroopOrg org) {
        // Walks sub-orgs before the org's own members and skips duplicates through contains, so a
        // member found in several sub-orgs is collected once. In phone mode members without a
        // phone go to unphoneMembers instead, leaving out the current account unless includeSelf;
        // candidateMembers may still hold the current account, which the callers filter out.
        for (TroopOrg subOrg : TroopOrg.getSubOrgList(org)) {
            collectMembers(subOrg);
        }
        for (OrgMember member : org.mOrgMembers) {
            if (displayMode != MODE_PHONE_SELECT || !TextUtils.isEmpty(member.phoneNum)) {
                if (!candidateMembers.contains(member)) {
                    candidateMembers.add(member);
                }
            } else {
                if (!unphoneMembers.contains(member)) {
                    if (includeSelf || !appInterface.getCurrentAccountUin().equals(member.memUin)) {
                        if (!unphoneMembers.contains(member)) {
                            unphoneMembers.add(member);
                        }
                    }
                }
            }
        }
    }

    /** 递归标记组织及其子组织为已选中 */
    public void selectOrgRecursive(TroopOrg org) {
        // Flags every org in the subtree, including those with no countable members;
        // updateSelectionState then recomputes the flags from the members.
        for (TroopOrg subOrg : TroopOrg.getSubOrgList(org)) {
            selectOrgRecursive(subOrg);
        }
        org.isSelected = true;
    }

    /** 将 view 是否为空通知给组织变化监听器 */
    public void onToolbarClick(View view) {
        if (orgChangedListener != null) {
            orgChangedListener.onSelectableToggled(view != null);
        }
    }

    public void onResume() {
    }

    public void setEditable(boolean editable) {
    }

    public void release() {
        // isSelected flags live on the TroopOrg objects, so in the select modes they are cleared
        // over the whole tree; selectedMembers is left as it is. The face decoder is destroyed
        // here, and getView uses it, so call this once the list is done.
        if (displayMode == MODE_MULTI_SELECT || displayMode == MODE_PHONE_SELECT
                || displayMode == MODE_CREATE_SELECT) {
            clearSelectionRecursive(rootOrg);
        }
        if (faceDecoder != null) {
            faceDecoder.destroy();
        }
    }

    /** 递归清除组织及其子组织的选中状态 */
    void clearSelectionRecursive(TroopOrg parentOrg) {
        for (TroopOrg subOrg : TroopOrg.getSubOrgList(parentOrg)) {
            clearSelectionRecursive(subOrg);
        }
        parentOrg.isSelected = false;
    }

    /** 从对象池获取或创建 ListItem */
    ListItem obtainItem(int type) {
        // Reuses the first pooled item and resets only type; title, description, org and member
        // keep old values until the caller sets them, which getView tolerates because it reads
        // only the fields its type uses.
        ListItem item;
        if (itemPool.size() > 0) {
            item = itemPool.remove(0);
        } else {
            item = new ListItem();
        }
        item.type = type;
        return item;
    }

    /**
     * 重建列表项：将当前组织的成员和子组织扁平化为 ListItem 列表
     * 顺序：负责人置顶 > 其他成员 > 子组织 > 未分组成员
     */
    void rebuildItems() {
        // Every current item goes back to the pool before the list is cleared, so rows are rebuilt
        // from reused objects; the items list itself is kept, and onItemsRebuilt receives that
        // same object.
        for (ListItem item : items) {
            itemPool.add(item);
        }
        items.clear();

        ListItem headerItem;
        // A root with members or sub-orgs gets a header titled from
        // R.string.organization_information; other non-empty levels get an untitled header, and an
        // empty level gets none.
        if (currentOrg.isRoot == 1 && currentOrg.mOrgMembers.size() + currentOrg.mSubOrgList.size() != 0) {
            headerItem = obtainItem(ITEM_TYPE_HEADER);
            headerItem.title = activity.getString(R.string.organization_information);
            headerItem.description = null;
            items.add(headerItem);
        } else if (currentOrg.mOrgMembers.size() + currentOrg.mSubOrgList.size() != 0) {
            headerItem = obtainItem(ITEM_TYPE_HEADER);
            headerItem.title = "";
            headerItem.description = null;
            items.add(headerItem);
        }

        // 成员排序
        Collections.sort(currentOrg.mOrgMembers);

        // 查找组织负责人
        OrgMember managerMember = null;
        // Sorting is done in place on currentOrg's own member list. The manager is the member whose
        // uin is mMgrUin, skipped when it is the current account and includeSelf is off. Every
        // member's name is refreshed, also after the manager.
        for (OrgMember member : currentOrg.mOrgMembers) {
            // 刷新成员名称
            String memberName = ContactUtils.getTroopMemberName(appInterface, troopUin, member.memUin);
            // When the troop name differs, the stored name is replaced and constructBasicInfo is
            // called so the member's stored info follows it.
            if (!memberName.equals(member.mName)) {
                member.mName = memberName;
                member.constructBasicInfo(appInterface, troopUin, member.memUin);
            }
            if (includeSelf || !member.memUin.equals(appInterface.getCurrentAccountUin())) {
                if (currentOrg.mMgrUin != null && currentOrg.mMgrUin.equals(member.memUin)) {
                    managerMember = member;
                }
            }
        }

        // 负责人置顶
        if (managerMember != null) {
            // The manager row comes right after the header, so it is the first member row of the
            // level.
            ListItem managerItem = obtainItem(ITEM_TYPE_MEMBER);
            managerItem.member = managerMember;
            items.add(managerItem);
        }

        // 其他普通成员
        for (OrgMember member : currentOrg.mOrgMembers) {
            // The identity check skips the manager row already added; when the manager is the
            // current account and includeSelf is off, managerMember stays null and the includeSelf
            // check below leaves that member out as well.
            if (managerMember != member) {
                if (includeSelf || !member.memUin.equals(appInterface.getCurrentAccountUin())) {
                    ListItem memberItem = obtainItem(ITEM_TYPE_MEMBER);
                    memberItem.member = member;
                    items.add(memberItem);
                }
            }
        }

        // 子组织（排序后，跳过已删除的）
        List<TroopOrg> subOrgs = TroopOrg.getSubOrgList(currentOrg);
        // Sorted by TroopOrg's natural order; orgs with isDelete 1 get no row.
        Collections.sort(subOrgs);
        for (TroopOrg subOrg : subOrgs) {
            if (subOrg.isDelete != 1) {
                ListItem orgItem = obtainItem(ITEM_TYPE_ORG);
                orgItem.org = subOrg;
                items.add(orgItem);
            }
        }
        int ungroupedCount;
        // The ungrouped section appears only at the top root level, with the stack empty. Example:
        // 5 ungrouped members, one of them the current account, includeSelf false, gives 4 rows
        // and the title 未分组成员[4]. The header is added first and titled after counting, so it still
        // shows [0] when every member is skipped.
        if (ungroupedMembers.size() > 0 && currentOrg.isRoot == 1 && orgStack.size() == 0) {
            ListItem ungroupedHeader = obtainItem(ITEM_TYPE_HEADER);
            items.add(ungroupedHeader);
            // Sorted in place; after setUngroupedMembers this is the caller's own list object.
            Collections.sort(ungroupedMembers);
            ungroupedCount = 0;
            for (OrgMember member : ungroupedMembers) {
                if (includeSelf || !member.memUin.equals(appInterface.getCurrentAccountUin())) {
                    // These rows are allocated fresh instead of taken from the pool.
                    ListItem memberItem = new ListItem();
                    memberItem.type = ITEM_TYPE_MEMBER;
                    memberItem.member = member;
                    items.add(memberItem);
                    ungroupedCount++;
                }
            }
            ungroupedHeader.title = "未分组成员[" + ungroupedCount + "]";
            ungroupedHeader.description = "未分组成员," + ungroupedCount + "人";
        }

        if (orgChangedListener != null) {
            orgChangedListener.onItemsRebuilt(items);
        }
    }

    /**
     * Every call through this override rebuilds the rows and reports selectedMembers; code that
     * only changed flags calls super.notifyDataSetChanged to skip that work.
     */
    @Override
    public void notifyDataSetChanged() {
        rebuildItems();
        if (membersListener != null) {
            membersListener.onMembersChanged(selectedMembers);
        }
        super.notifyDataSetChanged();
    }

    /** 头像解码完成后刷新列表 */
    @Override
    public void onDecodeTaskCompleted(int type, int subType, String uin, Bitmap bitmap) {
        // Any finished decode redraws the visible rows without rebuilding, whichever uin it was
        // for.
        super.notifyDataSetChanged();
    }

    public void setUngroupedMembers(List<OrgMember> members) {
        // A null list is ignored. The list is kept by reference, not copied, and is turned into
        // rows twice: once directly, once through notifyDataSetChanged.
        if (members != null) {
            ungroupedMembers = members;
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    public void pushOrg(TroopOrg org) {
        // Unlike enterSubOrg, this saves no scroll position into the org being left and sends no
        // click report.
        orgStack.push(currentOrg);
        currentOrg = org;
        if (orgChangedListener != null) {
            orgChangedListener.onOrgChanged(currentOrg, true);
        }
        notifyDataSetChanged();
    }

    public void setCurrentOrg(TroopOrg org) {
        // Changes the shown level without touching orgStack, so navigateBack still returns to
        // whatever was pushed before.
        currentOrg = org;
        if (orgChangedListener != null) {
            orgChangedListener.onOrgChanged(currentOrg, true);
        }
        notifyDataSetChanged();
    }

    /** 递归收集选中的组织列表 */
    public void collectSelectedOrgs(TroopOrg org, List<TroopOrg> result) {
        // Sub-orgs are appended before their parent; result is only appended to, never cleared.
        for (TroopOrg subOrg : TroopOrg.getSubOrgList(org)) {
            collectSelectedOrgs(subOrg, result);
        }
        if (org.isSelected) {
            result.add(org);
        }
    }

    /**
     * Private redraw behind refreshViews, skipping the rebuild in the override.
     */
    private void notifyViewsChanged() {
        super.notifyDataSetChanged();
    }
}
