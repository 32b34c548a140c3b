package com.tencent.mobileqq.troop.org;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.SearchResultHandler;

/**
 * Matches a keyword against an org tree and flat member lists on a background thread. Results go
 * to resultHandler on the main looper as message 1001.
 */
public class TroopOrgSearchLogic
{
  public static final int searchResultMessage = 1001;
  public static final int typeMember = 1;
  public static final int typeOrg = 2;
  QQAppInterface appInterface;
  List<OrgMember> candidateMembers = new ArrayList();
  boolean membersLoaded = false;
  TroopOrg org;
  public OnSearchResultLinstener resultListener;
  Handler resultHandler;
  boolean showSelf;
  List<OrgMember> troopMembers = new ArrayList();
  
  public TroopOrgSearchLogic(QQAppInterface paramQQAppInterface, TroopOrg paramTroopOrg, OnSearchResultLinstener paramOnSearchResultLinstener)
  {
    this.showSelf = true;
    // The handler is bound to the main looper so results leave the search thread.
    this.resultHandler = new SearchResultHandler(this, Looper.getMainLooper());
    this.org = paramTroopOrg;
    this.resultListener = paramOnSearchResultLinstener;
    this.appInterface = paramQQAppInterface;
    refreshAllNames(this.appInterface, this.org);
  }
  
  /**
   * Depth first: sub-orgs are refreshed before this org's own members. A null app or org makes
   * this a no-op.
   */
  public static void refreshAllNames(QQAppInterface paramQQAppInterface, TroopOrg paramTroopOrg)
  {
    if ((paramQQAppInterface == null) || (paramTroopOrg == null)) {
      return;
    }
    Iterator localIterator = TroopOrg.getSubOrgList(paramTroopOrg).iterator();
    while (localIterator.hasNext()) {
      refreshAllNames(paramQQAppInterface, (TroopOrg)localIterator.next());
    }
    localIterator = paramTroopOrg.mOrgMembers.iterator();
    while (localIterator.hasNext()) {
      ((OrgMember)localIterator.next()).refreshNames(paramQQAppInterface);
    }
  }
  
  public void setCandidates(List<OrgMember> paramList)
  {
    // Only the first non-empty list is accepted. Later calls are ignored because membersLoaded
    // stays true.
    if ((paramList != null) && (paramList.size() > 0) && (!this.membersLoaded))
    {
      this.candidateMembers = paramList;
      Iterator localIterator = this.candidateMembers.iterator();
      while (localIterator.hasNext()) {
        ((OrgMember)localIterator.next()).refreshNames(this.appInterface);
      }
      this.membersLoaded = true;
    }
  }
  
  public void setOrg(TroopOrg paramTroopOrg)
  {
    this.org = paramTroopOrg;
    refreshAllNames(this.appInterface, this.org);
  }
  
  public void setShowSelf(boolean paramBoolean)
  {
    this.showSelf = paramBoolean;
  }
  
  public void setTroopMembers(List<TroopMemberInfo> paramList)
  {
    // A null list leaves the current members untouched. Members equal under OrgMember.equals are
    // kept once. The new list is built apart and then swapped in, so a search running on another
    // thread keeps iterating the list it started with.
    if (paramList != null)
    {
      List<OrgMember> localMembers = new ArrayList();
      if (paramList != null)
      {
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
        {
          TroopMemberInfo localTroopMemberInfo = (TroopMemberInfo)localIterator.next();
          OrgMember localOrgMember = new OrgMember();
          localOrgMember.constructBasicInfo(this.appInterface, localTroopMemberInfo.troopuin, localTroopMemberInfo.memberuin);
          if (!localMembers.contains(localOrgMember)) {
            localMembers.add(localOrgMember);
          }
        }
      }
      this.troopMembers = localMembers;
    }
  }
  
  /**
   * No-op while org is null. Each call posts a new task, and earlier tasks are not cancelled here.
   */
  public void search(String paramString)
  {
    if (this.org != null) {
      ThreadManager.post(new SearchTask(paramString), 10, null, false);
    }
  }
  
  void matchMembers(List<OrgMember> paramList, List<com.tencent.mobileqq.troop.org.TroopOrgSearchLogic.ResultItem> paramList1, String paramString)
  {
    if ((paramList == null) || (paramList.size() <= 0)) {
      return;
    }
    Iterator localIterator1 = paramList.iterator();
    while (localIterator1.hasNext())
    {
      OrgMember localOrgMember = (OrgMember)localIterator1.next();
      OrgMember.MatchInfo localMatchInfo = localOrgMember.match(paramString);
      // A matchedField of -1 means the keyword matched nothing.
      if (localMatchInfo.matchedField != -1)
      {
        ResultItem localResultItem = new ResultItem();
        localResultItem.type = 1;
        localResultItem.member = localOrgMember;
        localResultItem.matchInfo = localMatchInfo;
        // skip members already in the results
        boolean bool2 = false;
        Iterator localIterator2 = paramList1.iterator();
        while (localIterator2.hasNext())
        {
          ResultItem localExisting = (ResultItem)localIterator2.next();
          // Uses equals, whereas matchOrgTree compares by identity. A flat-list member equal to a
          // tree member is therefore dropped here.
          if ((localExisting.member != null) && (localExisting.member.equals(localOrgMember)))
          {
            bool2 = true;
            break;
          }
        }
        // The current uin and memUin are compared as strings.
        boolean bool1 = this.appInterface.getCurrentUin().equals(localOrgMember.memUin);
        // the current user is listed only when showSelf is set
        if ((!bool2) && ((this.showSelf) || (!bool1))) {
          paramList1.add(localResultItem);
        }
      }
    }
  }
  
  void matchOrgTree(TroopOrg paramTroopOrg, List<ResultItem> paramList, String paramString)
  {
    Iterator localIterator1 = paramTroopOrg.mOrgMembers.iterator();
    while (localIterator1.hasNext())
    {
      OrgMember localOrgMember = (OrgMember)localIterator1.next();
      OrgMember.MatchInfo localMatchInfo = localOrgMember.match(paramString);
      if (localMatchInfo.matchedField != -1)
      {
        ResultItem localResultItem = new ResultItem();
        localResultItem.type = 1;
        localResultItem.member = localOrgMember;
        localResultItem.matchInfo = localMatchInfo;
        boolean bool2 = false;
        Iterator localIterator2 = paramList.iterator();
        while (localIterator2.hasNext())
        {
          // Identity check only. Org items have a null member and never count as duplicates.
          if (((ResultItem)localIterator2.next()).member == localOrgMember)
          {
            bool2 = true;
            break;
          }
        }
        boolean bool1 = this.appInterface.getCurrentUin().equals(localOrgMember.memUin);
        if ((!bool2) && ((this.showSelf) || (!bool1))) {
          paramList.add(localResultItem);
        }
      }
    }
    Iterator localIterator3 = TroopOrg.getSubOrgList(paramTroopOrg).iterator();
    while (localIterator3.hasNext())
    {
      TroopOrg localSubOrg = (TroopOrg)localIterator3.next();
      // The org passed in is never matched itself, only its descendants. Org items are neither
      // de-duplicated nor filtered by showSelf.
      OrgMember.MatchInfo localMatchInfo = localSubOrg.match(paramString);
      if (localMatchInfo.matched)
      {
        ResultItem localResultItem = new ResultItem();
        localResultItem.type = 2;
        localResultItem.org = localSubOrg;
        localResultItem.matchInfo = localMatchInfo;
        paramList.add(localResultItem);
      }
      matchOrgTree(localSubOrg, paramList, paramString);
    }
  }
  
  public static abstract interface OnSearchResultLinstener
  {
    public abstract void onSearchResult(List<TroopOrgSearchLogic.ResultItem> paramList);
  }
  
  public class ResultItem
    implements Comparable
  {
    public OrgMember.MatchInfo matchInfo;
    public OrgMember member;
    public TroopOrg org;
    public int type;
    
    public ResultItem() {}
    
    public int compareTo(Object paramObject)
    {
      return compareWith((ResultItem)paramObject);
    }
    
    public int compareWith(ResultItem paramResultItem)
    {
      // Members (type 1) sort before orgs (type 2), then exact matches first, then the lower
      // matchPos. Example: two non-exact members at positions 0 and 3 give 0 - 3 = -3, so position
      // 0 comes first.
      int i = this.type - paramResultItem.type;
      if (i != 0) {
        return i;
      }
      if ((this.matchInfo.exactMatch) && (!paramResultItem.matchInfo.exactMatch)) {
        return -1;
      }
      if ((!this.matchInfo.exactMatch) && (paramResultItem.matchInfo.exactMatch)) {
        return 1;
      }
      return this.matchInfo.matchPos - paramResultItem.matchInfo.matchPos;
    }
  }
  
  class SearchTask
    implements Runnable
  {
    String keyword;
    
    public SearchTask(String paramString)
    {
      this.keyword = paramString;
    }
    
    public void run()
    {
      ArrayList localArrayList = new ArrayList();
      // Runs off the main thread and reads org when it runs, so a setOrg made in between changes
      // what is searched.
      TroopOrgSearchLogic.this.matchOrgTree(TroopOrgSearchLogic.this.org, localArrayList, this.keyword);
      // The flat lists are searched only under the root org. Tree results are added first, so they
      // win the duplicate check in matchMembers.
      if (TroopOrgSearchLogic.this.org.isRoot == 1)
      {
        TroopOrgSearchLogic.this.matchMembers(TroopOrgSearchLogic.this.candidateMembers, localArrayList, this.keyword);
        TroopOrgSearchLogic.this.matchMembers(TroopOrgSearchLogic.this.troopMembers, localArrayList, this.keyword);
      }
      Collections.sort(localArrayList);
      Message localMessage = TroopOrgSearchLogic.this.resultHandler.obtainMessage(1001);
      // The sorted list itself is handed over as the message object.
      localMessage.obj = localArrayList;
      localMessage.sendToTarget();
    }
  }
}
