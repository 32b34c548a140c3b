/*
 * Searches a troop org tree and, for a root org, two flat member lists for a keyword, and delivers
 * the sorted ResultItem list to the main thread. search posts a SearchTask to ThreadManager. The
 * task walks the tree recursively, adds the flat lists, sorts the results and sends message 1001
 * through SearchResultHandler, which is bound to the main looper. Display names are refreshed
 * whenever an org is set and when candidates are first accepted. The member lists are replaced
 * whole rather than changed in place.
 */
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

public class TroopOrgSearchLogic
{
  public static final int searchResultMessage = 1001;
  public static final int typeMember = 1;
  public static final int typeOrg = 2;
  QQAppInterface appInterface;
  List<OrgMember> candidateMembers = new ArrayList();
  /**
   * Once set, setCandidates ignores every later call.
   */
  boolean membersLoaded = false;
  TroopOrg org;
  public OnSearchResultListener resultListener;
  Handler resultHandler;
  boolean showSelf;
  List<OrgMember> troopMembers = new ArrayList();
  
  public TroopOrgSearchLogic(QQAppInterface appInterface, TroopOrg org, OnSearchResultListener resultListener)
  {
    this.showSelf = true;
    this.resultHandler = new SearchResultHandler(this, Looper.getMainLooper());
    this.org = org;
    this.resultListener = resultListener;
    this.appInterface = appInterface;
    refreshAllNames(this.appInterface, this.org);
  }
  
  /**
   * Depth first: each sub-org is refreshed before the members of the current org.
   */
  public static void refreshAllNames(QQAppInterface appInterface, TroopOrg org)
  {
    if ((appInterface == null) || (org == null)) {
      return;
    }
    Iterator iterator = TroopOrg.getSubOrgList(org).iterator();
    while (iterator.hasNext()) {
      refreshAllNames(appInterface, (TroopOrg)iterator.next());
    }
    iterator = org.mOrgMembers.iterator();
    while (iterator.hasNext()) {
      ((OrgMember)iterator.next()).refreshNames(appInterface);
    }
  }
  
  public void setCandidates(List<OrgMember> members)
  {
    // Only the first non-null, non-empty list is accepted. The list is stored by reference, so
    // later changes by the caller show up in searches.
    if ((members != null) && (members.size() > 0) && (!this.membersLoaded))
    {
      this.candidateMembers = members;
      Iterator iterator = this.candidateMembers.iterator();
      while (iterator.hasNext()) {
        ((OrgMember)iterator.next()).refreshNames(this.appInterface);
      }
      this.membersLoaded = true;
    }
  }
  
  public void setOrg(TroopOrg org)
  {
    this.org = org;
    refreshAllNames(this.appInterface, this.org);
  }
  
  public void setShowSelf(boolean showSelf)
  {
    this.showSelf = showSelf;
  }
  
  public void setTroopMembers(List<TroopMemberInfo> memberInfos)
  {
    // A null list leaves the current members untouched. Members equal under OrgMember.equals are
    // kept once. The new list is built apart and then swapped in, so a search running on another
    // thread keeps iterating the list it started with.
    if (memberInfos != null)
    {
      List<OrgMember> members = new ArrayList();
      if (memberInfos != null)
      {
        Iterator iterator = memberInfos.iterator();
        while (iterator.hasNext())
        {
          TroopMemberInfo memberInfo = (TroopMemberInfo)iterator.next();
          OrgMember member = new OrgMember();
          member.constructBasicInfo(this.appInterface, memberInfo.troopuin, memberInfo.memberuin);
          if (!members.contains(member)) {
            members.add(member);
          }
        }
      }
      this.troopMembers = members;
    }
  }
  
  public void search(String keyword)
  {
    // With no org set, nothing is posted and the listener never hears back.
    if (this.org != null) {
      ThreadManager.post(new SearchTask(keyword), 10, null, false);
    }
  }
  
  /**
   * Used only for the flat lists, after the tree walk. Members equal under equals to an existing
   * result are skipped, so a person already found in the tree keeps the tree's entry.
   */
  void matchMembers(List<OrgMember> members, List<com.tencent.mobileqq.troop.org.TroopOrgSearchLogic.ResultItem> results, String keyword)
  {
    if ((members == null) || (members.size() <= 0)) {
      return;
    }
    Iterator memberIterator = members.iterator();
    while (memberIterator.hasNext())
    {
      OrgMember member = (OrgMember)memberIterator.next();
      OrgMember.MatchInfo matchInfo = member.match(keyword);
      // A matchedField of -1 means the keyword matched none of the member's fields.
      if (matchInfo.matchedField != -1)
      {
        ResultItem item = new ResultItem();
        item.type = typeMember;
        item.member = member;
        item.matchInfo = matchInfo;
        // skip members already in the results
        boolean isDuplicate = false;
        Iterator resultIterator = results.iterator();
        while (resultIterator.hasNext())
        {
          ResultItem existing = (ResultItem)resultIterator.next();
          if ((existing.member != null) && (existing.member.equals(member)))
          {
            isDuplicate = true;
            break;
          }
        }
        // The current account is compared by uin; with showSelf false it is left out of the
        // results.
        boolean isSelf = this.appInterface.getCurrentUin().equals(member.memUin);
        // the current user is listed only when showSelf is set
        if ((!isDuplicate) && ((this.showSelf) || (!isSelf))) {
          results.add(item);
        }
      }
    }
  }
  
  /**
   * Here duplicates are checked by object identity, not equals. Two distinct OrgMember objects for
   * the same uin in different sub-orgs both appear.
   */
  void matchOrgTree(TroopOrg org, List<ResultItem> results, String keyword)
  {
    Iterator memberIterator = org.mOrgMembers.iterator();
    while (memberIterator.hasNext())
    {
      OrgMember member = (OrgMember)memberIterator.next();
      OrgMember.MatchInfo matchInfo = member.match(keyword);
      if (matchInfo.matchedField != -1)
      {
        ResultItem item = new ResultItem();
        item.type = typeMember;
        item.member = member;
        item.matchInfo = matchInfo;
        boolean isDuplicate = false;
        Iterator resultIterator = results.iterator();
        while (resultIterator.hasNext())
        {
          if (((ResultItem)resultIterator.next()).member == member)
          {
            isDuplicate = true;
            break;
          }
        }
        boolean isSelf = this.appInterface.getCurrentUin().equals(member.memUin);
        if ((!isDuplicate) && ((this.showSelf) || (!isSelf))) {
          results.add(item);
        }
      }
    }
    // Each matching sub-org is added before its own subtree is searched. Org items are not checked
    // for duplicates, and they use the matched flag instead of matchedField.
    Iterator subOrgIterator = TroopOrg.getSubOrgList(org).iterator();
    while (subOrgIterator.hasNext())
    {
      TroopOrg subOrg = (TroopOrg)subOrgIterator.next();
      OrgMember.MatchInfo matchInfo = subOrg.match(keyword);
      if (matchInfo.matched)
      {
        ResultItem item = new ResultItem();
        item.type = typeOrg;
        item.org = subOrg;
        item.matchInfo = matchInfo;
        results.add(item);
      }
      matchOrgTree(subOrg, results, keyword);
    }
  }
  
  public static abstract interface OnSearchResultListener
  {
    public abstract void onSearchResult(List<TroopOrgSearchLogic.ResultItem> results);
  }
  
  public class ResultItem
    implements Comparable
  {
    public OrgMember.MatchInfo matchInfo;
    public OrgMember member;
    public TroopOrg org;
    public int type;
    
    public ResultItem() {}
    
    /**
     * Any argument that is not a ResultItem fails the cast with a ClassCastException.
     */
    public int compareTo(Object other)
    {
      return compareWith((ResultItem)other);
    }
    
    public int compareWith(ResultItem other)
    {
      // Members (type 1) sort before orgs (type 2). Within a type, exact matches come first, then
      // the earlier match position. For example, non-exact matches at positions 3 and 0 give 3 - 0
      // = 3, so position 0 sorts first.
      int typeDiff = this.type - other.type;
      if (typeDiff != 0) {
        return typeDiff;
      }
      if ((this.matchInfo.exactMatch) && (!other.matchInfo.exactMatch)) {
        return -1;
      }
      if ((!this.matchInfo.exactMatch) && (other.matchInfo.exactMatch)) {
        return 1;
      }
      return this.matchInfo.matchPos - other.matchInfo.matchPos;
    }
  }
  
  class SearchTask
    implements Runnable
  {
    /**
     * Each task keeps its own keyword, so searches posted one after another do not share state
     * here.
     */
    String keyword;
    
    public SearchTask(String keyword)
    {
      this.keyword = keyword;
    }
    
    public void run()
    {
      ArrayList results = new ArrayList();
      TroopOrgSearchLogic.this.matchOrgTree(TroopOrgSearchLogic.this.org, results, this.keyword);
      // The candidate and troop member lists are searched only when the current org is the root
      // (isRoot == 1).
      if (TroopOrgSearchLogic.this.org.isRoot == 1)
      {
        TroopOrgSearchLogic.this.matchMembers(TroopOrgSearchLogic.this.candidateMembers, results, this.keyword);
        TroopOrgSearchLogic.this.matchMembers(TroopOrgSearchLogic.this.troopMembers, results, this.keyword);
      }
      // Collections.sort is stable, so items that compare equal keep their insertion order: tree
      // items, then candidates, then troop members.
      Collections.sort(results);
      Message message = TroopOrgSearchLogic.this.resultHandler.obtainMessage(searchResultMessage);
      message.obj = results;
      message.sendToTarget();
    }
  }
}
