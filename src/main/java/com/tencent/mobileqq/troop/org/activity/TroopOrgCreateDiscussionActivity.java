/*
 * Lets the user pick group members, either from an org tree or from a flat member list, and then
 * creates a discussion, sends an SMS invite, or returns the picks to an open-API caller.
 * initAppInterface sets up the face decoder and managers, parses the intent, builds the views,
 * registers observers and then starts the org-list request in loadOrgData. The list adapter
 * reports selection changes through onMembersChanged, which replaces selectedMembers;
 * SelectedMemberAdapter draws that field in the horizontal grid. Typing in the search box switches
 * the page among the four view states of showState. The two observers registered at start are
 * removed in onPluginDestroy.
 */
package com.tencent.mobileqq.troop.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.app.InnerFrameManager;
import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.adapter.FacePreloadBaseAdapter;
import com.tencent.mobileqq.app.DiscussionObserver;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.app.TroopObserver;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.troop.org.TroopOrgBasePluginActivity;
import com.tencent.mobileqq.troop.org.TroopOrgOpenApiLogic;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.mobileqq.troop.org.pb.TroopOrgProtocolManager;
import com.tencent.mobileqq.troop.org.widget.SearchResultAdapter;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;
import com.tencent.mobileqq.util.FaceDecoder;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import mqq.observer.BusinessObserver;

import unnamed.CreateDiscussionHandler;
import unnamed.CreateDiscussionObserver;
import unnamed.CreateDiscussionThread;
import unnamed.LoadMembersRunnable;
import unnamed.MemberChangeObserver;
import unnamed.MemberLevelObserver;
import unnamed.NoInOrgMembersObserver;
import unnamed.ReadMemDataAndOrgObserver;
import unnamed.ReadMemDataObserver;
import unnamed.ReadMemlistObserver;
import unnamed.RemoveMemberClickListener;
import unnamed.ScrollOnLayoutListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchFocusChangeListener;
import unnamed.SearchResultClickListener;
import unnamed.SmsInviteCallback;
import unnamed.TouchDismissListener;
import unnamed.TroopOrgCreateObserver;
import unnamed.ActionButtonClickListener;
import unnamed.BackspaceKeyListener;
import unnamed.SearchTextWatcher;

/**
 * 创建讨论组 选择联系人页
 */
public class TroopOrgCreateDiscussionActivity extends TroopOrgBasePluginActivity implements View.OnClickListener,
        TroopOrgOpenApiLogic.GetOpenIdCallback, TroopOrgSearchLogic.OnSearchResultListener, TroopOrgListAdapter.OnMembersListChangeListener,
        TroopOrgListAdapter.OnOrgChangedListener, FaceDecoder.DecodeTaskCompletionListener {
    public static final String TAG = "TroopOrgCreateDiscussionActivity";
    /**
     * 列表内容
     */
    ImageView emptyHint;
    XListView orgListView;
    /**
     * Shown only by showState(2), when the org list has no items.
     */
    View emptyView;
    XListView searchResultList;
    /**
     * 顶部
     */
    View topBar;
    /**
     * Wraps selectedGrid. After each refreshSelected, a layout listener receives the new grid
     * width so it can scroll.
     */
    public HorizontalScrollView selectedScroll;
    GridView selectedGrid;
    View searchContainer;
    public EditText searchInput;
    /**
     * 搜索结果
     */
    View searchResultContainer;
    /**
     * Found inside the "my org" header by addOrgHeader and stays null until then. refreshOrgPath
     * dereferences it whenever myOrg is non-null.
     */
    protected TextView orgPathText;
    /**
     * 搜索无结果
     */
    View noResultView;
    /**
     * Shown by loadOrgData for every entry. Touching outside it cancels it, and DialogCallback
     * then finishes the page.
     */
    public QQProgressDialog progressDialog;
    /**
     * A new instance is built on each startAddDiscussion call.
     */
    public QQProgressDialog loadingDialog;
    InnerFrameManager innerFrameManager;

    /**
     * Fetched from appInterface in initAppInterface and null before that. parseIntent depends on
     * both managers.
     */
    public TroopOrgDataManager dataManager;
    public TroopOrgProtocolManager protocolManager;
    /**
     * 当前组织信息
     */
    public TroopOrg troopOrg;
    /**
     * Assigned only when orgId is "0" in parseIntent and null otherwise. addOrgHeader hides the
     * header when it is null.
     */
    public TroopOrg myOrg;
    /**
     * Becomes "0" when the intent carries no org id. On the isMyOrg path it is taken from the
     * synthetic org instead.
     */
    protected String orgId;
    /**
     * Starts as troopOrg and is replaced on every onOrgChanged call, including with null.
     */
    public TroopOrg currentOrg;
    public TroopOrgListAdapter orgListAdapter;
    /**
     * 已选成员
     */
    public ArrayList<OrgMember> selectedMembers = new ArrayList<OrgMember>();
    public SelectedMemberAdapter selectedAdapter;
    /**
     * 群ID
     */
    public String troopUin;
    /**
     * Listener is this activity, so every completed decode refreshes the selected grid.
     */
    FaceDecoder faceDecoder;
    Bitmap defaultAvatar;
    public ConcurrentLinkedQueue<TroopOrg> pendingOrgs = new ConcurrentLinkedQueue<TroopOrg>();
    public AtomicInteger counter = new AtomicInteger();
    /**
     * Set true at once for every entry except SMS. For SMS it stays false, and the level request
     * is handed a MemberLevelObserver.
     */
    public boolean memberLevelsDone = false;

    public static final int REQUEST_ADD_MEMBERS = 1007;
    public static final int REQUEST_SEARCH = 1008;
    public TroopOrgSearchLogic searchLogic;
    public SearchResultAdapter searchResultAdapter;
    /**
     * Passed as the list mode only when the open-API entry allows exactly one selection.
     */
    public static final int MODE_SINGLE_SELECT = 1003;

    /**
     * 入口来源
     */
    public static final int FROM_DEFAULT = 1;
    public static final int FROM_ORG = 2;       // 组织架构首页
    public static final int FROM_MSG = 3;       // 发短信
    public static final int FROM_OPEN_API = 4;  // 开放接口调用
    /**
     * Defaults to FROM_DEFAULT (1) and is overwritten by the "from" extra in parseIntent.
     */
    public int from = 1;
    public String msgText = null;

    public long appId;     // 接入方Id
    String callbackName;    // 回调名称 : 用于接入方识别回调
    boolean isOpenApi;      // 是否openApi
    /**
     * onResult stores a cancel code here. onBackEvent reports 5 when this is still 0.
     */
    int resultCode = 0;     // 进Activity到返回Resut这一段时间，返回码
    String errMsg;          // 错误说明
    /**
     * Only the open-API entry can change this from the intent. setupOrgList forces 49 for the
     * default and org entries and Integer.MAX_VALUE for SMS.
     */
    int maxSelect = 49;     // 最大可选择人数

    public Handler handler = new CreateDiscussionHandler(this, Looper.getMainLooper());
    /**
     * 拉取自己的成员数据及所属组织
     */
    BusinessObserver memberObserver = new ReadMemDataAndOrgObserver(this);
    /**
     * intent 传入的成员
     */
    public List<OrgMember> memList = new ArrayList<OrgMember>();
    /**
     * 创建讨论组
     */
    DiscussionObserver discussionObserver = new CreateDiscussionObserver(this);
    /**
     * Created lazily in bindListeners.
     */
    public InputMethodManager inputMethodManager = null;

    /**
     * The order matters. parseIntent needs the managers, initViews reads from and troopOrg set by
     * parseIntent, and loadOrgData shows progressDialog, which exists only after initViews.
     */
    @Override
    protected boolean initAppInterface(Bundle bundle) {
        super.initAppInterface(bundle);
        // 初始化头像
        this.defaultAvatar = ImageUtil.getDefaultFaceBitmap();
        this.faceDecoder = new FaceDecoder(this, this.appInterface);
        this.faceDecoder.setDecodeTaskCompletionListener(this);

        // Both managers must be set before parseIntent, which queries dataManager and may call
        // protocolManager.
        this.dataManager = (TroopOrgDataManager) this.appInterface.getManager(135);
        this.protocolManager = (TroopOrgProtocolManager) this.appInterface.getManager(136);

        parseIntent();

        initViews();

        // 添加observer
        this.appInterface.addObserver(this.discussionObserver);
        this.appInterface.addObserver(this.troopObserver);
        loadOrgData();
        return true;
    }

    /**
     * Requests the org list with the sequence stored for this troop and the SMS member levels,
     * then shows the progress dialog. Every entry except the org home page also fetches the troop
     * member list.
     */
    void loadOrgData() {
        // 读取serverSeq
        long serverSeq = this.dataManager.getOrgListTimestamp(this.troopUin);
        this.protocolManager.requestOrgList(troopUin, serverSeq, new TroopOrgCreateObserver(this));
        // Only the SMS entry fetches member levels. Every other entry marks memberLevelsDone
        // instead.
        if (this.from == FROM_MSG) {
            this.protocolManager.requestMemberLevelInfo(this.appInterface, this.troopUin, 0L, 0L, new MemberLevelObserver(this));
        } else {
            this.memberLevelsDone = true;
        }

        this.progressDialog.show();

        // TroopInfo comes from TroopManager's cache for this troop and is passed to the fetch as
        // returned.
        if (from != FROM_ORG) {
            TroopManager troopMgr = (TroopManager) this.appInterface.getManager(51);
            TroopInfo troopInfo = troopMgr.findTroopInfo(this.troopUin);
            this.protocolManager.fetchTroopMemberList(this.appInterface, this, this.troopUin, troopInfo);
        }
    }

    /**
     * 解析intent数据
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // 群Id
        this.troopUin = intent.getStringExtra("troopUin");

        // isMyOrg == 1 wraps the caller's own member record into a synthetic org and takes orgId
        // from it rather than from the intent.
        if (intent.getIntExtra("isMyOrg", 0) == 1) {
            // "我的组织"
            String selfUin = this.appInterface.getCurrentAccountUin();
            OrgMember member = this.dataManager.getMember(this.troopUin, selfUin);
            this.troopOrg = TroopOrg.createMyOrg(member);
            this.orgId = troopOrg.mOrg_id;
        } else {
            String extraOrgId = intent.getStringExtra("orgId");

            // An absent or empty id becomes "0". The cache key is troopUin concatenated with
            // orgId, so troop "12345" with org "0" looks up "123450".
            if (TextUtils.isEmpty(extraOrgId)) {
                extraOrgId = "0";
            }

            this.orgId = extraOrgId;
            this.troopOrg = this.dataManager.getOrg(this.troopUin + this.orgId);
        }
        this.currentOrg = this.troopOrg;

        this.from = intent.getIntExtra("from", FROM_DEFAULT);
        if (this.from == FROM_MSG) {
            this.msgText = intent.getStringExtra("msgText");
        } else if (this.from == FROM_OPEN_API) {
            this.appId = intent.getLongExtra("appid", 0);
            this.callbackName =  intent.getStringExtra("callback");
            this.isOpenApi = intent.getBooleanExtra("isOpenApi", false);
            // If the extra is absent, the current value of 49 is kept.
            this.maxSelect = intent.getIntExtra("maxSelect", this.maxSelect);
        }

        // Uins with no cached member are skipped silently. memList later becomes the adapter's
        // ungrouped members and the search candidates.
        if ("0".equals(this.orgId)) {
            ArrayList<String> memberUins = intent.getStringArrayListExtra("memList");

            if (memberUins != null) {
                for (String memberUin : memberUins) {
                    OrgMember item = this.dataManager.getMember(this.troopUin, memberUin);

                    if (item != null) {
                        this.memList.add(item);
                    }
                }
            }

            // "我的组织"
            String selfUin = this.appInterface.getCurrentAccountUin();
            OrgMember selfMember = this.dataManager.getMember(this.troopUin, selfUin);
            this.myOrg = TroopOrg.createMyOrg(selfMember);
            // Both the account uin and troopUin must be numeric, because Long.parseLong throws
            // NumberFormatException otherwise.
            long selfUinValue = Long.parseLong(this.appInterface.getCurrentAccountUin());
            // A stamp of 0 is sent when there is no cached record for the caller.
            long stamp =  selfMember != null ? selfMember.timeStamp : 0;
            this.protocolManager.requestMemberData(Long.parseLong(troopUin), selfUinValue, stamp, this.memberObserver);
        }

        loadTroopMembers();
    }

    /**
     * 初始化ui控件
     */
    protected void initViews() {
        setContentView(R.layout.qqtroop_org_create_discussion_layout);

        // top bar 上的 View
        this.topBar = findViewById(R.id.top_bar);

        // 已选成员 grid
        this.selectedScroll = (HorizontalScrollView) findViewById(R.id.selected_scroll);
        this.selectedGrid = (GridView) findViewById(R.id.selected_grids);
        selectedGrid.setContentDescription("");

        // setOverScrollMode exists only from API 9, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.selectedScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.selectedGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // 搜索icon
        this.emptyHint = (ImageView) findViewById(R.id.empty_hint);

        // 搜索框
        this.searchContainer = findViewById(R.id.search_container);
        this.searchInput = (EditText) findViewById(R.id.search_box);
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        // 搜索结果列表
        this.searchResultContainer = findViewById(R.id.searchResultContainer);
        // Stays hidden until showState(3) or showState(4).
        this.searchResultContainer.setVisibility(View.GONE);
        this.searchResultList = (XListView) findViewById(R.id.searchResultList);
        // 无结果
        this.noResultView = findViewById(R.id.noResultView);

        // The adapter reads the outer selectedMembers field on every call, so it keeps no copy of
        // its own.
        this.selectedAdapter = new SelectedMemberAdapter(this);
        this.selectedGrid.setAdapter(selectedAdapter);

        selectedGrid.setSmoothScrollbarEnabled(false);

        this.emptyView = findViewById(R.id.empty);

        // Offset by the title bar height so the dialog sits below it.
        this.progressDialog = new QQProgressDialog(this, super.getTitleBarHeight());
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setMessage(getString(R.string.qqtroop_org_loadingcontacts));

        if (this.from == FROM_MSG && AppSetting.accessibilityEnabled) {
            this.progressDialog.setAccessibilityMessage(getString(R.string.accessibility_troop_org_send_sms_to_contacts));
        }

        this.progressDialog.setCallback(new DialogCallback());
       
        this.orgListView = (XListView) findViewById(R.id.org_list);
        // When the org is not in the local cache, no list or adapter is built here, and
        // orgListAdapter stays null. Methods that null-check it then skip their work.
        if (this.troopOrg != null) {
            setupOrgList();
        }

        // This must run after setupOrgList, which may just have overwritten maxSelect. For
        // example, an SMS entry ends with Integer.MAX_VALUE, so the right button is kept.
        updateTitleAndButtons();
        bindListeners();
    }

    /**
     * Callback of TroopOrgOpenApiLogic.fetchOpenId. A cancel code is held until the user backs
     * out. Any other code is returned at once with RESULT_OK, the ids and the caller's callback
     * name, and the page finishes.
     */
    @Override
    public void onResult(int retCode, String errMsg, String[] data) {
        if (retCode == 4) {
            // 取消, 先缓存，退出页面时返回
            this.resultCode = retCode;
            this.errMsg = errMsg;
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra("ret", retCode).putExtra("errMsg", errMsg)
                    .putExtra("result", data).putExtra("callback", this.callbackName).putExtra("isOpenApi", this.isOpenApi));
            finish();
        }
    }

    /**
     * Inflates an ordinary org row and repurposes it as the "my org" entry. Its place_holder child
     * is the clickable part, so onClick pushes myOrg. The breadcrumb joins sorted sub-org names
     * with "、", so sub orgs A and B give "A、B". A plain org shows only its own name.
     */
    protected void addOrgHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.qqtroop_org_item_layout, null);

        view.findViewById(R.id.more_icon).setVisibility(View.GONE);
        view.setBackgroundDrawable(null);
        // Visibility is toggled on this child, not on the inflated root, so the header row itself
        // stays attached.
        myOrgHeader = view.findViewById(R.id.place_holder);

        // The cast assumes place_holder's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myOrgHeader.getLayoutParams();
        layoutParams.topMargin = 0;

        myOrgHeader.setOnClickListener(this);

        ImageView icon = (ImageView) myOrgHeader.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.arrange_seq_org);

        TextView title = (TextView) myOrgHeader.findViewById(R.id.title);
        title.setText(R.string.qqtroop_org_myorg);

        this.orgPathText= (TextView) myOrgHeader.findViewById(R.id.path);
        this.orgPathText.setVisibility(View.VISIBLE);

        TextView createInfo = (TextView) myOrgHeader.findViewById(R.id.createInfo);
        createInfo.setText("");
        // Added before setupOrgList calls setAdapter, which older Android versions require for
        // header views.
        this.orgListView.addHeaderView(view);

        if (this.myOrg != null) {
            // 初始化面包屑
            StringBuffer sbStringBuffer = new StringBuffer();

            List<TroopOrg> sub_list = TroopOrg.getSubOrgList(this.myOrg);
            // Sorts the returned list in place using TroopOrg's natural ordering.
            Collections.sort(sub_list);

            if (this.myOrg.isMyOrg == 1) {
                for (int i = 0; i < sub_list.size(); ++i) {
                    sbStringBuffer.append(sub_list.get(i).mOrgName);

                    if (i != sub_list.size() - 1) {
                        sbStringBuffer.append("、");
                    }
                }
            } else {
                sbStringBuffer.append(this.myOrg.mOrgName);
            }

            this.orgPathText.setText(sbStringBuffer.toString());
        } else {
            this.myOrgHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the header, chooses the list mode and selection cap by entry, builds the adapter over
     * troopOrg, and requests the uins that belong to no department, delivered to listObserver.
     */
    public void setupOrgList() {
        addOrgHeader();
        boolean openSelect = false;
        int mode = -1;

        // Selection limits by entry. The default entry and the org home page cap at 49, SMS has
        // no cap, and the open API uses the maxSelect from the intent, with 1 switching to
        // single-select mode.
        switch (this.from) {
            // An unknown entry keeps mode -1, openSelect false and the current maxSelect.
            default:
                break;
            case FROM_DEFAULT:
            case FROM_ORG:
                mode = TroopOrgListAdapter.MODE_CREATE_SELECT;
                openSelect = false;
                this.maxSelect = 49;
                break;
            case FROM_MSG:
                mode = TroopOrgListAdapter.MODE_PHONE_SELECT;
                openSelect = false;
                this.maxSelect = Integer.MAX_VALUE;
                break;
            case FROM_OPEN_API:
                openSelect = true;
                mode = this.maxSelect == 1 ? MODE_SINGLE_SELECT : TroopOrgListAdapter.MODE_MULTI_SELECT;
                break;
        }

        this.orgListAdapter = new TroopOrgListAdapter(this.appInterface, this, this.orgListView, this.troopOrg, this, false, this.troopUin, mode, this.maxSelect, openSelect);
        // memList is empty unless orgId was "0" and at least one passed uin resolved.
        this.orgListAdapter.setUngroupedMembers(this.memList);
        this.orgListView.setAdapter(this.orgListAdapter);
        this.orgListAdapter.setMembersListChangeListener(this);

        this.protocolManager.requestNoDepUins(this.troopUin, this.listObserver);
    }

    /**
     * Only the open-API entry gets a fixed title. With a cap of 1, the right button is hidden,
     * because a single pick is returned immediately from onMembersChanged.
     */
    private void updateTitleAndButtons() {
        if (this.from == FROM_OPEN_API) {
            setTitle(R.string.qqtroop_org_create_discussion);
        }

        if (this.maxSelect == 1) {
            this.rightViewText.setVisibility(View.GONE);
            this.rightViewImg.setVisibility(View.GONE);
        } else {
            setRightButton(R.string.finish, new ActionButtonClickListener(this));
        }
    }

    public void bindListeners() {
        // Created once and reused on later calls.
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        }

        this.searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        this.searchInput.setOnKeyListener(new BackspaceKeyListener(this));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));

        searchResultList.setOnTouchListener(new TouchDismissListener(this));
    }

    /**
     * An empty query returns to state 2 when the adapter exists and has no items, and to state 1
     * otherwise, including when there is no adapter. A non-empty query goes to searchLogic, whose
     * results come back through onSearchResult.
     */
    public void search(String query) {
        if (TextUtils.isEmpty(query)) {
            if (this.orgListAdapter != null && this.orgListAdapter.getCount() == 0) {
                showState(2);
            } else {
                showState(1);
            }
        } else {
            // Configured only once. The candidates, the self flag and the troopMembers reference
            // current at this moment are not passed again on later searches, and the search root
            // is troopOrg, not currentOrg.
            if (this.searchLogic == null) {
                this.searchLogic = new TroopOrgSearchLogic(this.appInterface, this.troopOrg, this);

                if ("0".equals(orgId)) {
                    searchLogic.setCandidates(memList);
                }

                if (from != FROM_OPEN_API) {
                    searchLogic.setShowSelf(false);
                }

                searchLogic.setTroopMembers(this.troopMembers);
            }
            this.searchLogic.search(query);
        }
    }

    /**
     * 组织架构（树）
     */
    public BusinessObserver orgObserver = new ReadMemlistObserver(this);
    /**
     * 平铺列表
     */
    BusinessObserver listObserver = new NoInOrgMembersObserver(this);
    BusinessObserver protocolObserver = new ReadMemDataObserver(this);
    /** 群成员列表，供搜索使用 */
    public List<TroopMemberInfo> troopMembers = null;

    /**
     * msgText is set only for the SMS entry, so other entries do nothing here. SmsInviteCallback
     * receives the short-URL response for this troop.
     */
    public void sendSmsInvite() {
        if (this.msgText != null) {
            this.protocolManager.fetchShortUrl(this.troopUin, new SmsInviteCallback(this));
        }
    }

    /**
     * With no network, a toast is shown and nothing else runs. Otherwise the creating dialog is
     * shown before the CreateDiscussionThread starts, so it is visible while that thread works.
     */
    public void startAddDiscussion() {
        if (!NetworkUtil.isNetworkAvailable(mOutActivity)) {
            QQToast.makeText(mOutActivity, 1, getString(R.string.dialog_content_msg_no_net), 0).show();
            return;
        }

        this.loadingDialog = new QQProgressDialog(this, getResources().getDimensionPixelSize(R.dimen.dialog_without_title_height));
        this.loadingDialog.setMessageRes(R.string.dialog_content_msg_creating_discussion);
        this.loadingDialog.show();
        Thread t = new CreateDiscussionThread(this);
        t.setName("SelectMemberActivity_addDiscussion");
        ThreadManager.startThread(t, null, false);
    }

    /**
     * Registered in initAppInterface and removed in onPluginDestroy.
     */
    TroopObserver troopObserver = new MemberChangeObserver(this);

    /**
     * Makes the grid one row with one column per member, each 60dp plus 10dp spacing. Three
     * members give 210dp, or 420px at density 2. That pixel width is handed to the scroll listener
     * after layout, and the search-box margin is updated before the grid redraws.
     */
    void refreshSelected(boolean clear) {
        this.selectedGrid.setNumColumns(this.selectedMembers.size());
        ViewGroup.LayoutParams layoutParams = this.selectedGrid.getLayoutParams();
        int length = this.selectedMembers.size() * 60 + this.selectedMembers.size() * 10;
        int width = (int) (density * (float) length);
        layoutParams.width = width;
        selectedGrid.setLayoutParams(layoutParams);
        selectedScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(this, width));

        updateSearchPadding();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * With no selection, the left margin is 40dp and the hint icon shows. One to three members
     * give 70dp each plus 10dp, so two members give 150dp. Four or more stay at 230dp because the
     * grid scrolls instead. The right margin is 10dp and the height is 40dp.
     */
    void updateSearchPadding() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (40.0F * density));
        int left = (int) (density * 40.0F);
        int right = (int) (density * 10.0F);

        if (this.selectedMembers.size() > 0) {
            if (this.selectedMembers.size() < 4) {
                // 选中了几个，就把搜索框跟着往后移，每+1，向后70dp
                int length = this.selectedMembers.size() * 60 + this.selectedMembers.size() * 10;
                // Each part is converted to pixels and truncated on its own, so the sum can be off
                // by a pixel from converting 150dp in one step.
                left = (int) (density * (float) length) + (int) (density * 10.0F);
            } else {
                // 选中4个及以上，恒定230dp
                left = (int) (230.0F * density);
            }
            this.emptyHint.setVisibility(View.GONE);
        } else {
            this.emptyHint.setVisibility(View.VISIBLE);
        }

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(left, 0, right, 0);
        this.searchInput.setLayoutParams(layoutParams);
    }

    /**
     * @param context
     * @param troopUin
     * @param orgId
     * @param memList     组织下的人（组织列表中显示），可以是空
     * @param from        1-默认
     *                    2-组织架构首页
     *                    3-发短信
     *                    4-开放接口
     * @param isMyOrg　　　　是否是我的组织入口进来的
     */
    public static void start(Context context, String troopUin, String orgId, ArrayList<String> memList, int from, int isMyOrg) {
        Intent i = new Intent(context, TroopOrgCreateDiscussionActivity.class);
        i.putExtra("troopUin", troopUin);
        i.putExtra("orgId", orgId);
        i.putStringArrayListExtra("memList", memList);
        i.putExtra("from", from);
        i.putExtra("isMyOrg", isMyOrg);
        context.startActivity(i);

        if (QLog.isColorLevel()) {
            QLog.d("troop_org", 2, "startActivity name = TroopOrgCreateDiscussionActivity and starttime = " + System.currentTimeMillis());
        }
    }

    /**
     * 组织切换监听
     */
    @Override
    public void onOrgChanged(TroopOrg org, boolean needFetch) {
        // Does nothing else when org is null, leaving title, header and data unchanged.
        this.currentOrg = org;

        if (org != null) {
            // Outside the open-API entry, the title follows the org. The org home root shows the
            // tab text, and every other org shows its own name.
            if (this.from != FROM_OPEN_API) {
                if (this.from == TroopOrgCreateDiscussionActivity.FROM_ORG && org.isRoot == 1) {
                    String title = getString(R.string.qqtroop_org_tab_text2);
                    setTitle(title);
                } else {
                    setTitle(org.mOrgName);
                }
            }

            // The "my org" header appears only at the root with an empty navigation stack and a
            // known myOrg. It is hidden everywhere else.
            if ((org.isRoot == 1 && (orgListAdapter == null || orgListAdapter.getStackDepth() <= 0))) {
                if (this.myOrg != null && this.myOrgHeader != null) {
                    this.myOrgHeader.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.myOrgHeader != null) {
                    this.myOrgHeader.setVisibility(View.GONE);
                }
            }

            // Members are requested only when the adapter asks, and never for the root or a "my
            // org" node. The request uses the member sequence stored for that org, and mOrg_id
            // must be numeric.
            if (needFetch && org.isMyOrg != 1 && org.isRoot != 1) {
                long orgId = Long.parseLong(org.mOrg_id);
                long serverSeq = this.dataManager.getOrgMemberTimeStamp(this.troopUin, orgId);
                this.protocolManager.requestOrgMembers(Long.parseLong(troopUin), orgId, serverSeq, orgObserver);
            }
        }
    }

    @Override
    public void onSelectableToggled(boolean isToOn) {
    }

    /**
     * 选择成员变更监听
     */
    @Override
    public void onMembersChanged(List<OrgMember> selectedMembers) {
        if (this.from == FROM_MSG) {
            if (selectedMembers.size() > 0) {
                this.rightViewText.setText("发送短信(" + selectedMembers.size() + ")");
                this.rightViewText.setContentDescription("发送短信，已经选中" + selectedMembers.size() + "人,按钮");
                this.rightViewText.setEnabled(true);
            } else {
                this.rightViewText.setText("发送短信");
                this.rightViewText.setContentDescription("发送短信，按钮");
                this.rightViewText.setEnabled(false);
            }
        } else if (this.from == FROM_OPEN_API) {
            if (this.maxSelect == 1) {
                // 单选立即返回
                if (selectedMembers.size() > 0) {
                    TroopOrgOpenApiLogic.fetchOpenId(this.appInterface, this, this.appId, selectedMembers, this);
                }
                return;
            } else {
                if (selectedMembers.size() > 0) {
                    this.rightViewText.setText("选择(" + selectedMembers.size() + ")");
                    this.rightViewText.setContentDescription("选择，已经选中" + selectedMembers.size() + "人,按钮");
                    this.rightViewText.setEnabled(true);
                } else {
                    this.rightViewText.setText("选择");
                    this.rightViewText.setContentDescription("选择，按钮");
                    this.rightViewText.setEnabled(false);
                }
            }
        } else {
            if (selectedMembers.size() > 0) {
                this.rightViewText.setText("完成(" + selectedMembers.size() + ")");
                this.rightViewText.setContentDescription("完成，已经选中" + selectedMembers.size() + "人,按钮");
                this.rightViewText.setEnabled(true);
            } else {
                this.rightViewText.setText("完成");
                this.rightViewText.setContentDescription("完成，按钮");
                this.rightViewText.setEnabled(false);
            }
        }

        this.selectedMembers = (ArrayList<OrgMember>) selectedMembers;
        refreshSelected(false);
    }

    @Override
    protected boolean onBackEvent() {
        boolean rlt = false;

        if (this.orgListAdapter != null) {
            if (this.orgListAdapter.navigateBack()) {
                rlt = true;
            }
        }

        if (!rlt) {
            if (this.from == FROM_OPEN_API) {
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("ret", this.resultCode == 0 ? 5 : this.resultCode).putExtra("errMsg", this.errMsg)
                        .putExtra("callback", this.callbackName).putExtra("isOpenApi", this.isOpenApi));
            }

            rlt = super.onBackEvent();
        }

        return rlt;
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through onBackEvent so it also steps up org levels.
        this.onBackEvent();
    }

    /**
     * Releases the adapters and the decoder and removes the two observers added in
     * initAppInterface.
     */
    @Override
    protected void onPluginDestroy() {
        if (this.orgListAdapter != null) {
            this.orgListAdapter.release();
        }
        this.faceDecoder.destroy();

        if (this.searchResultAdapter != null) {
            this.searchResultAdapter.releaseDecoder();
        }

        this.appInterface.removeObserver(this.discussionObserver);
        this.appInterface.removeObserver(this.troopObserver);

        super.onPluginDestroy();
    }

    /**
     * Null until addOrgHeader runs. refreshOrgPath dereferences it when myOrg is null.
     */
    public View myOrgHeader;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.place_holder:
                if (this.orgListAdapter != null) {
                    this.orgListAdapter.pushOrg(this.myOrg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any decoded face redraws the whole grid. Because the adapter's notifyDataSetChanged resets
     * lastSelected, a pending "tap again to remove" is cleared by such a refresh.
     */
    public void onDecodeTaskCompleted(int type, int size, String id, Bitmap bitmap) {
        if (this.selectedAdapter != null) {
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemsRebuilt(List<TroopOrgListAdapter.ListItem> items) {
        // An empty rebuild shows the empty view, and any other rebuild shows the list.
        if (items.size() == 0) {
            showState(2);
        } else {
            showState(1);
        }
    }

    @Override
    public void onSearchResult(List<TroopOrgSearchLogic.ResultItem> results) {
        // Null results and empty results both show the no-result view.
        if (results == null) {
            showState(4);
        } else if (results.size() == 0) {
            showState(4);
        } else {
            if (this.searchResultAdapter == null) {
                // Created on the first non-empty result, with the list selectedMembers points to
                // at that moment. Later results only replace the items through setResultItems.
                this.searchResultAdapter = new SearchResultAdapter(this.appInterface, results, this.selectedMembers, this.troopUin);
                if (this.from == FROM_MSG) {
                    this.searchResultAdapter.setDimWithoutPhone(true);
                }
                this.searchResultList.setOnItemClickListener(new SearchResultClickListener(this));
                this.searchResultList.setAdapter(this.searchResultAdapter);
            } else {
                this.searchResultAdapter.setResultItems(results);
            }
            showState(3);
        }
    }

    /**
     * @param state 1-组织列表 2-空列表 3-搜索结果 4-搜索无结果
     */
    public void showState(int state) {
        switch (state) {
            case 2:
                this.orgListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                searchResultContainer.setVisibility(View.GONE);
                break;
            case 1:
                this.orgListView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                searchResultContainer.setVisibility(View.GONE);
                break;
            case 3:
                this.orgListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                searchResultContainer.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.orgListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                searchResultContainer.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新"我的组织"的路径文字
     */
    public void refreshOrgPath() {
        if (this.myOrg != null) {
            StringBuffer buffer = new StringBuffer();
            List<TroopOrg> subOrgList = TroopOrg.getSubOrgList(this.myOrg);
            Collections.sort(subOrgList);
            // 如果是“我的组织”则改为列出子节点
            if (this.myOrg.isMyOrg == 1) {
                for (int i = 0; i < subOrgList.size(); ++i) {
                    buffer.append(subOrgList.get(i).mOrgName);
                    if (i != subOrgList.size() - 1) {
                        buffer.append("、");
                    }
                }
            } else {
                buffer.append(this.myOrg.mOrgName);
            }

            String orgNames = buffer.toString();

            if (!TextUtils.isEmpty(orgNames)) {
                this.orgPathText.setVisibility(View.VISIBLE);
                this.orgPathText.setText(orgNames);
            }
            if (this.currentOrg != null && this.currentOrg.isMyOrg == 1 && this.currentOrg != this.myOrg) {
                this.orgListAdapter.setCurrentOrg(this.myOrg);
                this.orgListAdapter.notifyDataSetChanged();
            }
        } else {
            this.myOrgHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Runs LoadMembersRunnable through ThreadManager, off the calling thread.
     */
    void loadTroopMembers() {
        ThreadManager.post(new LoadMembersRunnable(this), 10, null, true);
    }

    class DialogCallback implements QQProgressDialog.Callback {
        public void onCancel() {
            finish();
        }
    }

    static class MemberViewHolder extends FacePreloadBaseAdapter.ViewHolder {
        TextView nameView;
        TextView subtitleView;
    }

    /**
     * Draws the selected members as avatar cells. Removal takes two taps on any cell: the first
     * marks the last member, and the second removes it.
     */
    public class SelectedMemberAdapter extends BaseAdapter {

        private final Drawable removeIcon;
        private Context context;
        /**
         * True while the last cell shows the remove icon, waiting for the confirming tap.
         */
        private boolean lastSelected;
        public final TroopOrgCreateDiscussionActivity activity = TroopOrgCreateDiscussionActivity.this;

        public SelectedMemberAdapter(Context context) {
            this.removeIcon = context.getResources().getDrawable(R.drawable.qqtroop_org_member_remove);
            this.context = context;
        }

        public int getCount() {
            return TroopOrgCreateDiscussionActivity.this.selectedMembers.size();
        }

        public Object getItem(int position) {
            // Returns null for an out-of-range position, and getView then leaves the cell unbound.
            return position >= 0 && position < TroopOrgCreateDiscussionActivity.this.selectedMembers.size() ? TroopOrgCreateDiscussionActivity.this.selectedMembers.get(position) : null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            OrgMember member = (OrgMember) getItem(position);

            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.qqtroop_org_selected_member_item_portrait, null);
                // The click listener is attached only when a cell is inflated, and recycled cells
                // keep it.
                view.setOnClickListener(new RemoveMemberClickListener(this));
            }

            if (member != null) {
                view.setTag(member);
                ImageView iconView = (ImageView) view.findViewById(R.id.ivAvatar);

                // Only the last cell can show the remove icon, and every other cell has its icon
                // cleared so recycled views do not keep it.
                if (position == this.getCount() - 1) {
                    iconView.setImageDrawable(this.lastSelected ? this.removeIcon : null);
                } else {
                    iconView.setImageDrawable(null);
                }

                // On a cache miss a decode is queued and the default avatar is shown. When
                // decoding finishes, onDecodeTaskCompleted refreshes the grid and this lookup then hits
                // the cache.
                Bitmap bitmap = TroopOrgCreateDiscussionActivity.this.faceDecoder.getBitmapFromCache(1, member.memUin);

                if (bitmap == null) {
                    TroopOrgCreateDiscussionActivity.this.faceDecoder.requestDecodeFace(member.memUin, 1, true);
                    bitmap = TroopOrgCreateDiscussionActivity.this.defaultAvatar;
                }

                // The avatar goes in the background so the image slot stays free for the remove
                // icon drawn over it.
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                iconView.setBackgroundDrawable(drawable);

                if (AppSetting.accessibilityEnabled) {
                    iconView.setContentDescription(ContactUtils.getTroopMemberName(TroopOrgCreateDiscussionActivity.this.appInterface, TroopOrgCreateDiscussionActivity.this.troopUin, member.memUin) + " 已选中,双击删除,按钮");
                }

                TextView nameView = (TextView) view.findViewById(R.id.text_view_nick);
                nameView.setText(ContactUtils.getTroopMemberName(TroopOrgCreateDiscussionActivity.this.appInterface, TroopOrgCreateDiscussionActivity.this.troopUin, member.memUin));
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            this.lastSelected = false;
            super.notifyDataSetChanged();
        }

        /**
         * 第一击选中，第二击删除
         */
        public void clearLastSelected() {
            if (this.lastSelected) {
                if (TroopOrgCreateDiscussionActivity.this.selectedMembers != null && TroopOrgCreateDiscussionActivity.this.selectedMembers.size() > 0) {
                    TroopOrgCreateDiscussionActivity.this.selectedMembers.remove(TroopOrgCreateDiscussionActivity.this.selectedMembers.size() - 1);
                }

                this.lastSelected = false;
                TroopOrgCreateDiscussionActivity.this.refreshSelected(false);
                TroopOrgCreateDiscussionActivity.this.orgListAdapter.updateSelectionState();
                TroopOrgCreateDiscussionActivity.this.orgListAdapter.notifyDataSetChanged();
            } else {
                this.lastSelected = true;
                super.notifyDataSetChanged();
            }
        }
    }
}
