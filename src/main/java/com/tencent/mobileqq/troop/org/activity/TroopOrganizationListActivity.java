/*
 * Shows a troop's organization tree of departments and members, and lets the user move between
 * departments, search them, and open web pages or other screens to manage them. initAppInterface
 * reads the troop uin and root id from the intent, works out the user's role, builds the views,
 * posts the data load and registers a broadcast receiver; onPluginDestroy undoes those
 * registrations. Server requests go through orgProtocolManager, using timestamps kept by
 * orgDataManager, and replies arrive at the observer fields. The list adapter reports each
 * department change through onOrgChanged, which sets currentOrg; that value drives later menus,
 * searches and reloads, and refreshFlags decides what handleActivityResult reloads.
 */
package com.tencent.mobileqq.troop.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.app.TroopObserver;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgBasePluginActivity;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.mobileqq.troop.org.pb.TroopOrgProtocolManager;
import com.tencent.mobileqq.troop.org.widget.SearchResultAdapter;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;
import com.tencent.mobileqq.util.DisplayUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.PopupMenuDialog;
import com.tencent.widget.SwipListView;
import com.tencent.widget.XListView;

import cooperation.troop.TroopPluginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mqq.observer.BusinessObserver;

import org.json.JSONArray;

import unnamed.TroopOrgListHandler;
import unnamed.MemberDataObserver;
import unnamed.MemberListObserver;
import unnamed.TouchHideKeyboardListener;
import unnamed.ClearSearchClickListener;
import unnamed.SearchDialogEditorActionListener;
import unnamed.DismissPopupClickListener;
import unnamed.ResultItemClickListener;
import unnamed.SlideAnimationListener;
import unnamed.PopupDismissListener;
import unnamed.CancelPopupClickListener;
import unnamed.SlideGestureListener;
import unnamed.SearchResultListener;
import unnamed.OptFlagReceiver;
import unnamed.LoadDataTask;
import unnamed.HeaderSearchFocusListener;
import unnamed.PopupMenuActionListener;
import unnamed.OrgInfoObserver;
import unnamed.MemDataObserver;
import unnamed.MemListObserver;
import unnamed.NoDepUinsObserver;

public class TroopOrganizationListActivity extends TroopOrgBasePluginActivity implements View.OnClickListener, TroopOrgListAdapter.OnOrgChangedListener {

    /**
     * Format strings for the department and settings pages. Both department strings take the troop
     * uin, and the DEPT one also takes a department id. The settings strings take the troop uin
     * plus a parent or own department id.
     */
    public static final String URL_DEPARTMENT_MINE = "http://web.example/m/qun/team/department.html?_wv=1027&_bid=2230&gc=%s&mine=1&src=5";
    public static final String URL_DEPARTMENT_DEPT = "http://web.example/m/qun/team/department.html?_wv=1027&_bid=2230&gc=%s&did=%s&src=5";
    public static final String URL_SETTING_PARENT_DEPT = "http://web.example/m/qun/team/setting.html?_wv=1027&_bid=2230&gc=%s&pdid=%s&src=2&_from=client";
    public static final String URL_SETTING_DEPT = "http://web.example/m/qun/team/setting.html?_wv=1027&_bid=2230&gc=%s&did=%s&src=2&_from=client";

    /**
     * Request codes for startActivityForResult. DEPARTMENT, SETTING and REFRESH make
     * handleActivityResult read refreshFlags whatever the result code is. MEMBER_CARD and
     * EDIT_INFO act only on RESULT_OK with a data intent.
     */
    public static final int REQUEST_CREATE_ORG = 1001;
    public static final int REQUEST_DEPARTMENT = 1002;
    public static final int REQUEST_SETTING = 1003;
    public static final int REQUEST_MEMBER_CARD = 1004;
    public static final int REQUEST_EDIT_INFO = 1005;
    public static final int REQUEST_REFRESH = 1006;
    public static final int REQUEST_EXTRA_A = 1007;
    public static final int REQUEST_EXTRA_B = 1008;

    public static final String TAG = "TroopOrganizationListActivity";
    /**
     * 表示重新加载了子部门
     */
    public static final int FLAG_SUB_ORG = 0x01;
    /**
     * 表示重新加载了部门人员列表
     */
    public static final int FLAG_MEMBERS = 0x01<<1;
    /**
     * 表示重新加载了人员列表
     */
    public static final int FLAG_DATA = 0x01<<2;
    /**
     * 刷新成员信息
     * */
    public static final int FLAG_MEMBER_INFO = 0x01<<3;
    /**
     * Bit 0x10 of refreshFlags. handleActivityResult treats it like FLAG_DATA and reloads the
     * organization list through loadMembers. The bits run 0x01 to 0x20 and are ORed together in
     * refreshFlags.
     */
    public static final int FLAG_ORG_TREE = 0x01<<4;
    /**
     * 通知删除部门
     */
    public static final int FLAG_DELETE = 0x01<<5;
    /**
     * Handler message what values. They are separate from the request codes even where the numbers
     * match. updateRefreshState posts MSG_DISABLE_TOUCH, and deleteCurrentOrg posts
     * MSG_SHOW_MY_ORG.
     */
    public static final int MSG_SHOW_ORG_TREE = 1001;
    public static final int MSG_DISABLE_TOUCH = 1002;
    public static final int MSG_SHOW_MY_ORG = 1003;
    public static final int MSG_FINISH = 1004;
    public static final int MSG_SHOW_TOAST = 1005;
    public static final int MSG_SHOW_EDIT_TIP = 1006;

    /**
     * Label resources that run parallel to menuIcons. buildMenuDialog uses index i for the label,
     * the icon and the item id, so the label arrays must not be longer than menuIcons. The admin
     * set differs only in its second entry.
     */
    protected static final int[] menuLabelsDefault = new int[]{
            2131561927,
            2131561929
    };


    protected static final int[] menuLabelsAdmin = new int[]{
            2131561927,
            2131561930
    };

    protected static final int[] menuIcons = new int[]{
            2130838427,
            2130839584,
    };

    /**
     * Read by dispatchTouchEvent: while it is false, the gesture detector gets each touch first.
     * updateRefreshState(false) sets it back to true.
     */
    public boolean isTouchEnabled = true;

    public Dialog searchDialog;

    public View myOrgView;

    /**
     * Taken from the intent's "from" extra, with a default of 1, and sent in the usage report at
     * the end of initAppInterface.
     */
    int fromSource;

    View emptyView;
    View headerView;

    public EditText headerSearchInput;

    TroopManager troopManager;
    public TroopInfo troopInfo;
    public String troopUin;
    public TroopOrgDataManager orgDataManager;
    /**
     * Compared by reference with currentOrg, both in deleteCurrentOrg and in the create report, to
     * tell the root department apart from the rest.
     */
    public TroopOrg rootOrg;
    /**
     * Set by onOrgChanged and null until the adapter first reports a department. The menu, create,
     * web page and reload paths either check it or dereference it.
     */
    public TroopOrg currentOrg;

    /**
     * When its isMyOrg is 1, its sub-org list holds the departments that refreshOrgPath joins into
     * a path and that buildMenuDialog checks for admin rights.
     */
    public TroopOrg myOrg;
    /**
     * 当前群相关权限
     */
    public boolean isAdmin = false;
    public boolean isOwner = false;
    /**
     * 0 for owner, 1 for admin and 2 otherwise. It is recomputed at the end of initAppInterface
     * and sent as a field of the click reports.
     */
    public int roleType = 2;
    /**
     * Each uin here goes into the filter when a discussion is created. For admins and owners, the
     * list also serves as the search candidates.
     */
    public List<OrgMember> orgMembers = new ArrayList<OrgMember>();

    public QQProgressDialog progressDialog;

    public TroopOrgListAdapter orgListAdapter;
    public SwipListView orgListView;

    /**
     * Bound to the main looper, so its messages run on the UI thread whatever thread posts them.
     */
    public Handler handler = new TroopOrgListHandler(this, Looper.getMainLooper());

    public boolean isDataLoadedFlag = false;
    /**
     * Each observer serves one kind of request: orgListObserver for requestOrgList,
     * orgSubListObserver for requestOrgMembers, orgMembersObserver for requestNoDepUins and
     * memberInfoObserver for requestMemberData.
     */
    public BusinessObserver orgListObserver = new OrgInfoObserver(this);
    BusinessObserver orgDataObserver = new MemDataObserver(this);
    public BusinessObserver orgSubListObserver = new MemListObserver(this);
    public BusinessObserver orgMembersObserver = new NoDepUinsObserver(this);
    public BusinessObserver memberInfoObserver = new MemberDataObserver(this);
    TroopObserver troopObserver = new MemberListObserver(this);

    public TroopOrgSearchLogic searchLogic;

    public String orgRoot;
    public boolean isRootOrg;
    public TroopOrgProtocolManager orgProtocolManager;

    /**
     * Bitmask of the FLAG_ values; openWebView clears it and handleActivityResult reads it. The
     * two booleans below are set on return from a member card and acted on in logResumeTime.
     */
    public int refreshFlags = 0;
    boolean needRefreshMembers;
    boolean needRefreshMemberList;

    /**
     * Registered in initAppInterface for the troop org manage action and unregistered in
     * onPluginDestroy.
     */
    BroadcastReceiver orgReceiver = new OptFlagReceiver(this);




    public View anchorView;
    public View editDataButton;
    TextView editDataText;
    TextView orgPathText;

    protected XListView searchListView;
    public EditText searchEditText;
    public LinearLayout searchContainer;
    public SearchResultAdapter searchResultAdapter;
    protected ImageButton clearSearchButton;
    protected View searchRootView;
    protected View searchEmptyView;
    protected RelativeLayout searchOverlay;
    /**
     * Built in initAppInterface. dispatchTouchEvent consults it only while touch is disabled.
     */
    protected GestureDetector gestureDetector;


    @Override
    protected boolean initAppInterface(Bundle savedInstanceState) {
        super.initAppInterface(savedInstanceState);
        // The manager looked up by this index is cast to TroopManager; deleteCurrentOrg fetches it
        // the same way.
        troopManager = (TroopManager) this.appInterface.getManager(51);

        final Intent intent = getIntent();
        troopUin = intent.getStringExtra("troopUin");
        troopInfo = troopManager.findTroopInfo(troopUin);
        // A missing TroopInfo is only logged. isAdmin and isOwner then stay false, so roleType
        // ends at 2.
        if (troopInfo == null && QLog.isColorLevel()) {
            QLog.d(TAG, 2, "mTroopInfo = null!");
        }

        fromSource = intent.getIntExtra("from", 1);
        orgRoot = intent.getStringExtra("orgRoot");
        // Without an orgRoot extra, the root id is the troop uin with "0" appended: troop 12345
        // gives 123450. isRootOrg is true exactly when the id has that form.
        if (orgRoot == null) {
            orgRoot = troopUin + "0";
        }

        if (orgRoot.equals(troopUin + "0")) {
            isRootOrg = true;
        } else {
            isRootOrg = false;
        }

        if (troopInfo != null) {
            isAdmin = this.troopInfo.isTroopAdmin(appInterface.getCurrentAccountUin());
            this.isOwner = this.troopInfo.isTroopOwner(appInterface.getCurrentAccountUin());
        }
        this.orgProtocolManager = (TroopOrgProtocolManager) appInterface.getManager(136);
        this.orgDataManager = (TroopOrgDataManager) appInterface.getManager(135);


        gestureDetector = new GestureDetector(this, new SlideGestureListener(this));

        // Added before the views are built and removed in onPluginDestroy.
        this.appInterface.addObserver(this.troopObserver);

        initViews();
        loadOrgData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.mobileqq.troop.org.manage");
        // The permission argument means only senders that hold that permission can deliver this
        // broadcast to orgReceiver.
        registerReceiver(orgReceiver, filter, "com.qidian.permission", null);

        // Owner takes precedence over admin, so an owner who is also an admin gets 0.
        roleType = this.isOwner ? 0 : (this.isAdmin ? 1 : 2);

        ReportController.reportClickEvent(this.appInterface, "P_CliOper", "Grp_work", "", "use", "exp", 0, 0, this.troopUin, roleType + "", fromSource + "", "");

        return true;
    }

    /**
     * Hands a LoadDataTask for this activity to ThreadManager.post. initAppInterface calls it
     * once, after the views are built.
     */
    public void loadOrgData() {
        ThreadManager.post(new LoadDataTask(this), 10, null, true);
    }

    public void initViews() {


        this.setContentView(2130904030);

        editDataButton = findViewById(2131366620);
        editDataButton.setVisibility(View.GONE);
        editDataText = (TextView) editDataButton.findViewById(2131367842);
        editDataText.setText(2131561916);
        Drawable arrow = getResources().getDrawable(2130840147);
        // setCompoundDrawables draws a drawable at its current bounds. The bounds are therefore
        // set to the intrinsic size first; without them the arrow would have no size.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        editDataText.setCompoundDrawables(arrow, null, null, null);
        editDataButton.setOnClickListener(this);


        orgListView = (SwipListView) findViewById(2131363006);
        ///init headerView
        headerView = LayoutInflater.from(this).inflate(2130904031, null);
        headerView.findViewById(2131367130).setVisibility(View.GONE);
        headerSearchInput = (EditText) headerView.findViewById(2131367032);
        headerSearchInput.setOnFocusChangeListener(new HeaderSearchFocusListener(this));

        // myOrgView lives in the list header and stays hidden until onOrgChanged shows it at the
        // root, once myOrg is known.
        myOrgView = headerView.findViewById(2131366622);
        myOrgView.setVisibility(View.GONE);
        myOrgView.setOnClickListener(this);

        TextView titleText;
        ImageView avatar = (ImageView) myOrgView.findViewById(2131366625);
        avatar.setImageResource(2130840366);
        LinearLayout.LayoutParams avatarParam = (LinearLayout.LayoutParams) avatar.getLayoutParams();
        // Forces the avatar to a 50 dp square, converted to pixels for this display.
        final int size = DisplayUtil.dip2px(this, 50f);
        avatarParam.width = size;
        avatarParam.height = size;
        titleText = (TextView) myOrgView.findViewById(2131366627);
        titleText.setText(2131561936);
        orgPathText = (TextView) myOrgView.findViewById(2131366628);
        orgPathText.setVisibility(View.GONE);
        ((TextView) myOrgView.findViewById(2131366629)).setText("");

        orgListView.addHeader(headerView);
        ///end init headerView

        titleView.setText(2131564109);

        anchorView = findViewById(2131362818);
        searchContainer = (LinearLayout) findViewById(2131366619);

        progressDialog = new QQProgressDialog(this, super.getDialogTheme());

        emptyView = findViewById(2131366617);


        // Both title-bar right views route their clicks to onClick, where the view id picks the
        // branch.
        rightViewImg.setOnClickListener(this);
        rightViewText.setOnClickListener(this);

    }

    /**
     * Shows the image button and hides the text version. Does nothing while currentOrg is null.
     */
    public void updateCreateButton() {
        if (currentOrg != null) {
            // True when the current account's uin is in the admin list that loadOrgAdmins returns
            // for currentOrg.
            boolean inOrg = orgDataManager.loadOrgAdmins(currentOrg).contains(appInterface.getCurrentAccountUin());
            rightViewImg.setVisibility(View.VISIBLE);
            rightViewText.setVisibility(View.GONE);
            // && binds tighter than ||, so this reads (not admin and not owner and not a
            // department admin) or the my-org view. A plain member, or anyone on the my-org view,
            // gets the first background; an admin on any other department gets the second.
            if (!isAdmin && !isOwner && !inOrg || currentOrg.isMyOrg == 1) {
                rightViewImg.setBackgroundResource(2130840364);
                rightViewImg.setContentDescription(getString(2131561952));
            } else {
                rightViewImg.setBackgroundResource(2130838669);
                rightViewImg.setContentDescription(getString(2131561951));
            }
        }

    }

    /**
     * Builds the path text under myOrgView. With isMyOrg 1, the sorted sub-org names are joined
     * with "、", so departments A and B give "A、B"; otherwise the path is myOrg's own name. An
     * empty result leaves orgPathText as it was, which is hidden after initViews.
     */
    public void refreshOrgPath() {
        if (this.myOrg != null) {
            StringBuffer pathBuffer = new StringBuffer();
            List<TroopOrg> subList = TroopOrg.getSubOrgList(myOrg);
            Collections.sort(subList);
            if (this.myOrg.isMyOrg == 1) {
                for (int i = 0; i < subList.size(); ++i) {
                    TroopOrg org = subList.get(i);
                    pathBuffer.append(org.mOrgName);
                    if (i != subList.size() - 1) {
                        pathBuffer.append("、");
                    }
                }
            } else {
                pathBuffer.append(myOrg.mOrgName);
            }
            String path = pathBuffer.toString();
            if (!TextUtils.isEmpty(path)) {
                orgPathText.setVisibility(View.VISIBLE);
                orgPathText.setText(path);
            }
            // If the current node is a my-org node but not the present myOrg object, the adapter
            // is switched to myOrg and redrawn.
            if (this.currentOrg != null && this.currentOrg.isMyOrg == 1 && this.currentOrg != myOrg) {
                orgListAdapter.setCurrentOrg(myOrg);
                orgListAdapter.notifyDataSetChanged();
            }
        } else {
            myOrgView.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the server for the current account's member data, sending the cached timestamp, or 0
     * when no member is cached. Long.parseLong throws NumberFormatException if either uin is not a
     * decimal number.
     */
    void requestMemberInfo() {
        OrgMember mem = orgDataManager.getMember(troopUin, appInterface.getCurrentAccountUin());
        long stamp = mem == null ? 0 : mem.timeStamp;
        orgProtocolManager.requestMemberData(Long.parseLong(troopUin), Long.parseLong(appInterface.getCurrentAccountUin()), stamp, memberInfoObserver);
    }

    /**
     * Runs the refreshes that handleActivityResult deferred; returning from a member card with a
     * refresh sets both flags.
     */
    @Override
    protected void logResumeTime() {
        super.logResumeTime();
        if (this.needRefreshMembers) {
            this.loadSubOrgMembers();
            this.orgProtocolManager.requestNoDepUins(troopUin, orgMembersObserver);
        }
        if (this.needRefreshMemberList) {
            this.loadMembers();
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The member-card and edit-info results need RESULT_OK and a data intent. The refresh-flag
        // branch below runs for its own request codes whatever the result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_MEMBER_CARD) {
                final boolean refresh = data.getBooleanExtra("needRefreshMember", false);
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "back from memberCard , refresh = " + refresh);
                }
                // Member info is requested right away. The department and list reloads wait for
                // logResumeTime, through the two flags.
                if (refresh) {
                    this.needRefreshMembers = true;
                    this.needRefreshMemberList = true;
                    requestMemberInfo();
                }
            } else if (requestCode == REQUEST_EDIT_INFO) {
                // Any data_dep_ids extra triggers an immediate reload of member info, the
                // organization list and the current department's members. loadSubOrgMembers needs
                // currentOrg to be non-null.
                if (data.hasExtra("data_dep_ids")) {
                    if (QLog.isColorLevel()) {
                        QLog.d(TAG, 2, "back from editInfo , need refresh!");
                    }
                    requestMemberInfo();
                    this.loadMembers();
                    this.loadSubOrgMembers();
                }
            }
        }

        if (requestCode == REQUEST_DEPARTMENT || requestCode == REQUEST_SETTING || requestCode == REQUEST_REFRESH) {
            // Example: flags 0x03 (SUB_ORG and MEMBERS) reload the department's members, request
            // the no-department uins, reload the whole list through loadMembers instead of the
            // single-org request, and then request member info. Flags 0x01 alone only refetch
            // currentOrg's list with requestOrgList and skip member info, as do flags of 0.
            int refreshFlag = refreshFlags;
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "back from memberCard , refreshFlag = " + refreshFlag);
            }
            final boolean orgRefresh = (refreshFlag & FLAG_SUB_ORG) != 0;
            final boolean membersRefresh = (refreshFlag & FLAG_MEMBERS) != 0;
            final boolean dataRefresh = (refreshFlag & FLAG_DATA) != 0 || (refreshFlag & FLAG_ORG_TREE) != 0 || (refreshFlag & FLAG_MEMBERS) != 0;
            final boolean memRefresh = (refreshFlag & FLAG_MEMBER_INFO) != 0;
            final boolean deleted = (refreshFlag & FLAG_DELETE) != 0;
            final boolean refreshFromSub = ((refreshFlag & FLAG_MEMBERS) != 0) || ((refreshFlag & FLAG_DATA) != 0);

            // Deletion wins over every other bit, and FLAG_MEMBER_INFO wins over the rest. With
            // FLAG_DELETE set, nothing else is reloaded here.
            if (deleted) {
                deleteCurrentOrg();
            } else if (memRefresh) {
                this.loadMembers();
                requestMemberInfo();
            } else {
                if (membersRefresh) {
                    this.loadSubOrgMembers();
                }
                if (refreshFromSub) {
                    this.orgProtocolManager.requestNoDepUins(troopUin, orgMembersObserver);
                }
                if (dataRefresh) {
                    this.loadMembers();
                } else if (orgRefresh) {
                    // Requests currentOrg's list with its stored update time, so this path needs
                    // currentOrg to be set.
                    this.orgProtocolManager.requestOrgList(troopUin, currentOrg.mOrg_id, this.orgDataManager.getOrgUpdateTime(troopUin, currentOrg.mOrg_id), orgListObserver);

                }

                if (refreshFlag != 0 && refreshFlag != FLAG_SUB_ORG) {
                    requestMemberInfo();
                }
            }
        }
    }

    /**
     * 向服务器请求人员列表
     */
    protected void loadMembers() {
        // Sends the troop-wide list timestamp, and the reply goes to orgListObserver.
        long timeStamp = this.orgDataManager.getOrgListTimestamp(troopUin);
        this.orgProtocolManager.requestOrgList(troopUin, timeStamp, orgListObserver);
    }

    /**
     * 向服务器请求当前组织结构内的人员列表
     */
    protected void loadSubOrgMembers() {
        long id = Long.parseLong(currentOrg.mOrg_id);
        long stamp = this.orgDataManager.getOrgMemberTimeStamp(troopUin, id);
        // Forces timestamp 0 when no members are cached for the department, even if a stored
        // timestamp exists, for example on the first visit.
        if (currentOrg.mOrgMembers.size() == 0) {
            stamp = 0;
        }
        this.orgProtocolManager.requestOrgMembers(Long.parseLong(troopUin), id, stamp, orgSubListObserver);
    }


    /**
     * Does nothing when currentOrg is null. Otherwise it marks the org deleted and saves it,
     * detaches it from its parent and its members, then either adjusts the troop flag or
     * re-requests the lists, and finally steps back.
     */
    public void deleteCurrentOrg() {
        final TroopOrg org = currentOrg;

        if (org == null) {
            return;
        }
        org.isDelete = 1;
        this.orgDataManager.saveOrg(org);

        // The parent is found by mParentId. A missing parent, or one that no longer lists this id,
        // is left unchanged.
        TroopOrg parent = this.orgDataManager.getOrg(org.mParentId);
        if (parent != null && parent.mSubOrgList.containsKey(org.mOrg_id)) {
            parent.mSubOrgList.remove(org.mOrg_id);
            // The parent's mSubOrgs JSON is rebuilt from the remaining children: children a, b and
            // c minus b give ["a","c"], in getSubOrgList order. If building it throws, the trace
            // is printed and the parent is not saved.
            try {
                JSONArray subOrgs = new JSONArray();
                final List<TroopOrg> subList = TroopOrg.getSubOrgList(parent);
                for (TroopOrg sub : subList) {
                    subOrgs.put(sub.mOrg_id);
                }
                parent.mSubOrgs = subOrgs.toString();
                this.orgDataManager.saveOrg(parent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Every member of the deleted org loses it from mOrgList, and mOrgs is rebuilt as a JSON
        // array of the remaining ids and saved. If the current account is among them, myOrg is
        // rebuilt from that member and MSG_SHOW_MY_ORG is posted.
        for (OrgMember mem : (List<OrgMember>) org.mOrgMembers) {
            if (mem.memUin.equals(appInterface.getCurrentAccountUin())) {
                this.myOrg = TroopOrg.createMyOrg(mem);
                handler.sendEmptyMessage(MSG_SHOW_MY_ORG);
            }
            mem.mOrgList.remove(org);
            JSONArray orgs = new JSONArray();
            for (TroopOrg tmp_org : (List<TroopOrg>) mem.mOrgList) {
                orgs.put(tmp_org.mOrg_id);
            }
            mem.mOrgs = orgs.toString();
            this.orgDataManager.saveMember(mem);
        }
        this.orgDataManager.loadOrgAdmins(org);
        // A reference comparison. Deleting the root clears bit 0x800 of troopPrivilegeFlag and
        // saves the TroopInfo. Deleting a sub-department instead re-requests the no-department
        // uins, the organization list and member info.
        if (currentOrg == rootOrg) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "deleteRoot");
            }
            if (troopInfo != null) {
                troopInfo.troopPrivilegeFlag &= ~0x800L;
                TroopManager tm = (TroopManager) this.appInterface.getManager(51);
                tm.saveTroopInfo(troopInfo);
            }
        } else {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "deleteSub");
            }
            orgProtocolManager.requestNoDepUins(this.troopUin, orgMembersObserver);
            this.loadMembers();
            requestMemberInfo();
        }
        // handleBack lets the adapter step up one level, or leaves the screen when there is no
        // level to pop.
        this.handleBack();
    }


    /**
     * Returns null while currentOrg is unknown, and showMenu then shows nothing.
     */
    PopupMenuDialog buildMenuDialog() {
        PopupMenuDialog ret;
        if (this.currentOrg == null) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "mCurOrg null! data not ready");
            }
            ret = null;
        } else {
            // Department-admin rights are checked only for users who are neither troop admin nor
            // owner. In the my-org view the user counts if they admin any one of its sub-orgs; the
            // loop stops at the first match.
            boolean admin = false;
            if (!this.isAdmin && !isOwner) {
                if (this.currentOrg.isMyOrg == 1) {
                    List<TroopOrg> orgList = TroopOrg.getSubOrgList(this.currentOrg);
                    for (TroopOrg tmp_org : orgList) {
                        if (admin = orgDataManager.loadOrgAdmins(tmp_org).contains(appInterface.getCurrentAccountUin())) {
                            break;
                        }
                    }
                } else {
                    admin = orgDataManager.loadOrgAdmins(this.currentOrg).contains(appInterface.getCurrentAccountUin());
                }
            }

            int[] labels;
            // This local hides the field and also requires a level other than 0, so a level-0
            // department always gets the default labels, even for owners.
            boolean isAdmin = (this.currentOrg.level != 0 && (this.isAdmin || this.isOwner || admin));
            if (isAdmin) {
                labels = menuLabelsAdmin;
            } else {
                labels = menuLabelsDefault;
            }

            List<PopupMenuDialog.MenuItem> items = new ArrayList();
            for (int i = 0; i < labels.length; ++i) {
                PopupMenuDialog.MenuItem item = new PopupMenuDialog.MenuItem();
                item.id = i;
                final String text = getString(labels[i]);
                item.title = text;
                item.contentDescription = text;
                item.iconId = menuIcons[i];
                items.add(item);
            }
            // The listener gets the same flag, because id 1 stands for a different label in the
            // two sets.
            ret = PopupMenuDialog.build(this, items, new PopupMenuActionListener(this, isAdmin));
        }

        return ret;
    }

    void showMenu() {
        PopupMenuDialog dlg = buildMenuDialog();
        if(dlg != null) {
            View anchor = findViewById(2131362818);
            // Drops the menu below the title-bar anchor, shifted left from its right edge by two
            // dimension resources and down by a third.
            dlg.showAsDropDown(anchor, anchor.getWidth() - getResources().getDimensionPixelSize(2131231288) - getResources().getDimensionPixelSize(2131231292), getResources().getDimensionPixelSize(2131231293));
        }
    }

    @Override
    protected void onPluginDestroy() {
        // Dismisses a showing progress dialog, then undoes the observer and receiver registrations
        // from initAppInterface and releases the adapters' resources.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.appInterface.removeObserver(troopObserver);
        TroopOrganizationListActivity.this.unregisterReceiver(orgReceiver);

        if (orgListAdapter != null) {
            orgListAdapter.release();
        }
        if (searchResultAdapter != null) {
            searchResultAdapter.releaseDecoder();
        }
        super.onPluginDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The myOrgView header. It pushes myOrg into the adapter only when both exist, but the
            // click is reported either way.
            case 2131366622:
                if (this.orgListAdapter != null && this.myOrg != null) {
                    orgListAdapter.pushOrg(myOrg);
                }

                ReportController.reportClickEvent(this.appInterface, "P_CliOper", "Grp_work", "", "use", "Clk_my", 0, 0, this.troopUin, roleType + "", "", "");

                break;
            // The edit-data button opens the troop info editor with REQUEST_EDIT_INFO, whose
            // result handleActivityResult handles.
            case 2131366620:
                ((TroopPluginManager) this.appInterface.getManager(118)).openTroopInfoEdit(getOutActivity(), appInterface, troopInfo.troopuin, this.appInterface.getCurrentAccountUin(), 11, troopInfo.troopcode, troopInfo.troopname, REQUEST_EDIT_INFO);

                ReportController.reportClickEvent(this.appInterface, "P_CliOper", "Grp_work", "", "edit_data", "Clk_blue", 0, 0, this.troopUin, "1", "", "");
                break;
            case 2131363229:
                if (this.currentOrg == null) {
                    break;
                }

                // Owners, admins and admins of this department get the manage menu, except in the
                // my-org view. Everyone else may create a discussion if the troop allows it or
                // they own it; otherwise a toast is shown.
                final boolean onMembers = orgDataManager.loadOrgAdmins(currentOrg).contains(appInterface.getCurrentAccountUin());
                if ((this.isOwner || this.isAdmin || onMembers) && currentOrg.isMyOrg != 1) {
                    showMenu();

                    ReportController.reportClickEvent(this.appInterface, "P_CliOper", "Grp_work", "", "manage", "Clk_menu", 0, 0, this.troopUin, roleType + "", "", "");
                } else {
                    if ((this.troopInfo != null && this.troopInfo.isAllowCreateDiscuss()) || isOwner) {
                        // Every uin in orgMembers goes into the filter for the new discussion; a
                        // null list gives an empty filter.
                        ArrayList<String> filter = new ArrayList<String>();
                        if (orgMembers != null) {
                            for (OrgMember m : orgMembers) {
                                filter.add(m.memUin);
                            }
                        }
                        TroopOrgCreateDiscussionActivity.start(this, this.troopUin, currentOrg.mOrg_id, filter, 2, currentOrg.isMyOrg);
                        // The sixth report field is "0" for the root department and "1" otherwise.
                        ReportController.reportClickEvent(this.appInterface, "P_CliOper", "Grp_work", "", "manage", "Clk_create", 0, 0, this.troopUin, "" + roleType, (currentOrg == rootOrg ? "0" : "1"), "");
                    } else {
                        QQToast.makeText(this.mOutActivity, 1, this.getString(2131561371), 0).show();
                    }
                }
                break;

            case 2131362960: {
                // In the my-org view the page opens with mine=1 and no department id; otherwise it
                // opens with the current id. REQUEST_REFRESH sends the return through the
                // refreshFlags handling.
                openWebView(
                        currentOrg.isMyOrg == 1 ? String.format(URL_DEPARTMENT_MINE, this.troopUin) : String.format(URL_DEPARTMENT_DEPT, this.troopUin, this.currentOrg.mOrg_id)
                        , REQUEST_REFRESH);

                ReportController.reportClickEvent(this.appInterface, "P_CliOper", "Grp_work", "", "manage", "Clk_set_depart", 0, 0, this.troopUin, "", "", "");

            }
            break;

            default:
                break;
        }
    }


    @Override
    public boolean handleBack() {
        // A true result from navigateBack means the adapter moved up a level, so the back press is
        // used up here.
        if (this.orgListAdapter != null && this.orgListAdapter.navigateBack()) {
            return true;
        }
        return super.handleBack();
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onOrgChanged(TroopOrg org, boolean firstTime) {
        if (org != null) {
            TroopOrganizationListActivity.this.setTitle(org.mOrgName);
            this.currentOrg = org;
            if (this.searchLogic != null) {
                this.searchLogic.setOrg(this.currentOrg);
            }
            boolean visible = org.isRoot == 1;
            // myOrgView shows only at the root, with nothing stacked above it and myOrg loaded;
            // every deeper level hides it.
            if (visible && (this.orgListAdapter == null || this.orgListAdapter.getStackDepth() <= 0)) {
                if (this.myOrg != null) {
                    this.myOrgView.setVisibility(View.VISIBLE);
                }
            } else {
                this.myOrgView.setVisibility(View.GONE);
            }


            if (this.currentOrg != null && this.currentOrg.isMyOrg == 1) {
                this.rightViewImg.setVisibility(View.GONE);
            } else {
                if (this.isAdmin || this.isOwner || org.isRoot == 1) {
                    this.rightViewImg.setVisibility(View.VISIBLE);
                } else {
                    this.rightViewImg.setVisibility(View.GONE);
                }
            }

            // Members are fetched only the first time a department is shown, and never for the
            // my-org view.
            if (firstTime && org.isMyOrg != 1) {
                this.loadSubOrgMembers();
            }

            // This runs with currentOrg set, so it makes rightViewImg visible and picks its
            // background and description.
            updateCreateButton();
        }
    }

    @Override
    public void onItemsRebuilt(List<TroopOrgListAdapter.ListItem> items) {
        if (items.size() == 0) {
            orgListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            orgListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }


    }

    /**
     * Same visible result as an empty rebuild in onItemsRebuilt.
     */
    public void showEmptyView() {
        orgListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectableToggled(boolean selectable) {
        updateRefreshState(!selectable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled) {
            if (this.gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * true replaces any pending MSG_DISABLE_TOUCH with one due in 1000 ms, so repeated calls
     * within that second keep pushing it back. false cancels it and enables touch at once.
     */
    public void updateRefreshState(boolean enableRefresh) {
        if (enableRefresh) {
            handler.removeMessages(MSG_DISABLE_TOUCH);
            handler.sendEmptyMessageDelayed(MSG_DISABLE_TOUCH, 1000);
        } else {
            handler.removeMessages(MSG_DISABLE_TOUCH);
            this.isTouchEnabled = true;
        }

    }

    public boolean IIsWrapContent() {
        return false;
    }

    /**
     * refreshFlags is reset right after the browser starts, so handleActivityResult sees only bits
     * set from then on.
     */
    public void openWebView(String url, int requestCode) {
        Intent wvIntent = new Intent(this.getOutActivity(), QQBrowserActivity.class);
        wvIntent.putExtra("url", url);
        wvIntent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
        this.startActivityForResult(wvIntent, requestCode);
        this.refreshFlags = 0;
        if (QLog.isColorLevel()) {
            QLog.d("troop_org", 2, "show webView time = " + System.currentTimeMillis());
        }
    }

    /**
     * The dialog is built once and reused. Each call replays the slide animation and clears the
     * search text.
     */
    public void showSearchDialog() {
        if (searchDialog == null) {
            createSearchDialog();
        }

        showSearchAnimation();
    }

    private void createSearchDialog() {
        searchDialog = new Dialog(this);
        searchDialog.setCanceledOnTouchOutside(true);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shows the keyboard when the dialog opens and pans the window rather than resizing it.
        searchDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        searchDialog.setContentView(2130905142);

        // Pins the window top-left at full width. An empty ColorDrawable is transparent, so only
        // the layout's own backgrounds show.
        WindowManager.LayoutParams lp = searchDialog.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.windowAnimations = android.R.style.Animation; // 设置窗口动画
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        searchListView = (XListView) searchDialog.findViewById(2131364771);
        searchListView.setBackgroundDrawable(getResources().getDrawable(2130837931));
        searchListView.setDividerHeight(0);
        searchRootView = searchDialog.findViewById(2131362546);
        searchListView.setOnTouchListener(new TouchHideKeyboardListener(this, imm));

        searchResultAdapter = new SearchResultAdapter(this.appInterface, new ArrayList<>(), null, troopUin);

        searchListView.setAdapter(searchResultAdapter);

        searchEditText = (EditText) searchDialog.findViewById(2131367032);
        // Every edit runs searchOrgs through SearchTextWatcher.
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        clearSearchButton = (ImageButton) searchDialog.findViewById(2131367134);
        searchEmptyView = searchDialog.findViewById(2131363590);
        searchOverlay = (RelativeLayout) searchDialog.findViewById(2131363588);

        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));


        searchEditText.setOnEditorActionListener(new SearchDialogEditorActionListener(this, imm));

        searchOverlay.setOnClickListener(new DismissPopupClickListener(this));

        searchListView.setOnItemClickListener(new ResultItemClickListener(this));

    }

    protected void showSearchAnimation() {
        int height = anchorView.getHeight();
        // This slides the search bar up by the anchor's height, and fillAfter keeps it there. The
        // roll-back animation is handed to the listener and not started here; the dismiss starts
        // its own.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
        anim.setDuration(300);
        anim.setFillAfter(true);
        searchContainer.startAnimation(anim);

        TranslateAnimation rollBackAnim = new TranslateAnimation(0, 0, -height, 0);
        rollBackAnim.setDuration(300);
        anim.setAnimationListener(new SlideAnimationListener(this, anim, rollBackAnim, height));


        // Set on each show, replacing the earlier dismiss listener.
        searchDialog.setOnDismissListener(new PopupDismissListener(this));

        // Clearing the text fires SearchTextWatcher, so searchOrgs("") hides the clear button, the
        // result list and the empty view before typing starts.
        searchEditText.setText("");
        searchEditText.setSelection(0);
        searchEditText.requestFocus();

        Button cancelBtn = (Button) searchDialog.findViewById(2131367130);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new CancelPopupClickListener(this));

    }

    /**
     * A null or whitespace-only keyword counts as empty. The search logic is built once with the
     * current department, and later department changes reach it through onOrgChanged. Member
     * candidates are set only at creation, and only for admins and owners.
     */
    protected void searchOrgs(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
        }
        searchRootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        if (keyWord == null || keyWord.trim().length() == 0) {
            clearSearchButton.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            searchEmptyView.setVisibility(View.GONE);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
            if (this.searchLogic == null) {
                this.searchLogic = new TroopOrgSearchLogic(appInterface, currentOrg, new SearchResultListener(this));
                if (isAdmin || isOwner) {
                    this.searchLogic.setCandidates(this.orgMembers);
                }
            }
            searchLogic.search(keyWord);
        }
    }


    /**
     * Holds the activity weakly, so a pending run does not keep a destroyed activity alive. It
     * returns early if the activity is gone.
     */
    public static class DismissPopupRunnable implements Runnable {
        private WeakReference<TroopOrganizationListActivity> activityRef;

        public DismissPopupRunnable(TroopOrganizationListActivity activity) {
            this.activityRef = new WeakReference<TroopOrganizationListActivity>(activity);
        }

        @Override
        public void run() {
            final TroopOrganizationListActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            int height = activity.anchorView.getHeight();
            // The bar is first moved up by the anchor height so the roll-back animation, from
            // -height to 0, starts where the bar already is; its listener moves the bar back down
            // when it ends.
            activity.searchContainer.offsetTopAndBottom(-height);
            // The anchor is shown again before the roll-back begins.
            activity.anchorView.setVisibility(View.VISIBLE);

            TranslateAnimation rollBackAnim = new TranslateAnimation(0, 0, -height, 0);
            rollBackAnim.setDuration(300);
            rollBackAnim.setAnimationListener(new SlideAnimationListener(activity, null, rollBackAnim, height));
            activity.searchContainer.startAnimation(rollBackAnim);

            // Hides the keyboard using the decor view's window token.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Reads the field's text rather than the Editable, trims it, and runs a search after each
     * change.
     */
    public class SearchTextWatcher implements TextWatcher {
        protected SearchTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = searchEditText.getText().toString().trim();
            searchOrgs(key);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
