/*
 * Builds and sends the org screens' OIDB requests and decodes their replies. Each request method
 * fills one command's ReqBody from uins and ids, parsing string ids with Long.parseLong, and hands
 * it to send. send wraps the body in an OIDBSSOPkg, names the servlet after the command and starts
 * ProtoServlet with the caller's observer. That observer later gets the reply bytes under "data"
 * and passes them to decodeResponse, which chooses the body class by the package's command. The
 * instance holds only the app it was built with, and its calls need no set order.
 */
package com.tencent.mobileqq.troop.org.pb;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.biz.ProtoServlet;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.troop.utils.HttpWebCgiAsyncTask;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

import tencent.im.oidb.cmd0x787.oidb_0x787;
import tencent.im.oidb.oidb_sso;

/**
 * The org protocol (host manager 136): sends the OIDB requests of the org screens through the
 * host's servlet channel, each reply going to the observer given, and decodes the replies.
 */
public class TroopOrgProtocolManager {
  static final String TAG = "TroopOrgProtocolManager";

  /**
   * These values serve as both the package's command field and the servlet name, as lower-case
   * hex: 0x4c4 gives "OidbSvc.0x4c4". decodeResponse switches on the same four values to choose a
   * reply class.
   */
  public static final int CMD_ORG_LIST = 0x494;
  public static final int CMD_MEMBERS = 0x497;
  public static final int CMD_EDIT_MEMBER = 0x4c4;
  public static final int CMD_MEMBER_LEVEL = 0x787;

  /** Result put in the package that {@link #decodeResponse} gives for bytes that are no package. */
  public static final int RESULT_BAD_REPLY = -1;

  /** The SMS invite's short-link CGI (answered by the host's web task). */
  static final String SHORT_URL_CGI = "https://troop-org.invalid/cgi-bin/sms_invite/short_url";
  static final int SHORT_URL_TASK = 1;

  /**
   * Used by send for every request except requestMemberLevelInfo and fetchTroopMemberList, which
   * take their own app argument.
   */
  private final QQAppInterface app;

  public TroopOrgProtocolManager(QQAppInterface app) {
    this.app = app;
  }

  /**
   * Splits an OIDB reply into {package, body}. The body is parsed by the package's command (0x494,
   * 0x497, 0x4c4, 0x787): null when the package carries no body, the command is unknown or the body
   * does not parse. Bytes that are no package (or none) give an empty package whose result is
   * {@link #RESULT_BAD_REPLY}, never null, so callers may read element 0's result directly.
   */
  public Object[] decodeResponse(byte[] data) {
    oidb_sso.OIDBSSOPkg pkg = new oidb_sso.OIDBSSOPkg();
    try {
      pkg.mergeFrom(data);
    } catch (InvalidProtocolBufferMicroException e) {
      if (QLog.isColorLevel()) {
        QLog.d(TAG, 2, "decodeResponse: bad reply " + e.getMessage());
      }
      // A fresh package is built so the caller sees only the bad-reply result and no fields from
      // the failed parse.
      oidb_sso.OIDBSSOPkg bad = new oidb_sso.OIDBSSOPkg();
      bad.uint32_result.set(RESULT_BAD_REPLY);
      return new Object[] {bad, null};
    }
    MessageMicro<?> body = null;
    // A body is parsed only when the package carries body bytes. For example, a 0x4c4 reply with
    // bytes gives an oidb_0x4c4.RspBody, while a reply whose command is not one of the four gives
    // null even when bytes are present.
    if (pkg.bytes_bodybuffer.has()) {
      switch (pkg.uint32_command.get()) {
        case CMD_ORG_LIST: body = new oidb_0x494.RspBody(); break;
        case CMD_MEMBERS: body = new oidb_0x497.RspBody(); break;
        case CMD_EDIT_MEMBER: body = new oidb_0x4c4.RspBody(); break;
        case CMD_MEMBER_LEVEL: body = new oidb_0x787.RspBody(); break;
        default: break;
      }
      // A body that fails to parse becomes null, but pkg is still returned, so the caller can read
      // the server's result code.
      try {
        if (body != null) {
          body.mergeFrom(pkg.bytes_bodybuffer.get());
        }
      } catch (InvalidProtocolBufferMicroException e) {
        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "decodeResponse: bad body of 0x" + Integer.toHexString(pkg.uint32_command.get()));
        }
        body = null;
      }
    }
    return new Object[] {pkg, body};
  }

  /** 0x494: the group's whole department tree, unless the client's stamp is current. */
  public void requestOrgList(String troopUin, long stamp, BusinessObserver obs) {
    // Department id "0" asks for the whole tree. It is parsed like any other id.
    requestOrgList(troopUin, "0", stamp, obs);
  }

  /** 0x494: one department with its subtree, unless the client's stamp is current. */
  public void requestOrgList(String troopUin, String depId, long stamp, BusinessObserver obs) {
    oidb_0x494.ReqBody req = new oidb_0x494.ReqBody();
    // A uin or id that is not a number makes Long.parseLong throw NumberFormatException. Nothing
    // here catches it, so no request is sent.
    req.uint64_group_code.set(Long.parseLong(troopUin));
    req.uint64_dep_id.set(Long.parseLong(depId));
    req.uint64_update_time.set(stamp);
    send(app, CMD_ORG_LIST, req, obs);
  }

  /** 0x497: one department's member uins, unless the client's stamp is current. */
  public void requestOrgMembers(long troopUin, long depId, long stamp, BusinessObserver obs) {
    // The request's list field can hold several departments, but this method always sends exactly
    // one.
    oidb_0x497.ReadMemlistReq list = new oidb_0x497.ReadMemlistReq();
    list.uint64_dep_id.set(depId);
    list.uint64_update_time.set(stamp);
    oidb_0x497.ReqBody req = new oidb_0x497.ReqBody();
    req.uint64_group_code.set(troopUin);
    req.rpt_req_read_memlist.add(list);
    send(app, CMD_MEMBERS, req, obs);
  }

  /** 0x497: the uins of the group's members that are in no department. */
  public void requestNoDepUins(String troopUin, BusinessObserver obs) {
    oidb_0x497.ReqBody req = new oidb_0x497.ReqBody();
    req.uint64_group_code.set(Long.parseLong(troopUin));
    // Only the flag is set; no memdata or memlist entries are added. The uins come back as a bare
    // list in rpt_rsp_uins_no_dep.
    req.uint32_req_uins_no_dep.set(1);
    send(app, CMD_MEMBERS, req, obs);
  }

  /** 0x497: one member's data (phone, departments), unless the client's stamp is current. */
  public void requestMemberData(long troopUin, long memberUin, long stamp, BusinessObserver obs) {
    oidb_0x497.ReadMemdataReq data = new oidb_0x497.ReadMemdataReq();
    data.uint64_uin.set(memberUin);
    data.uint64_update_time.set(stamp);
    oidb_0x497.ReqBody req = new oidb_0x497.ReqBody();
    req.uint64_group_code.set(troopUin);
    req.rpt_req_read_memdata.add(data);
    send(app, CMD_MEMBERS, req, obs);
  }

  /** 0x787: one page of the group's members with their phones, from after startUin (0 = first). */
  public void requestMemberLevelInfo(QQAppInterface app, String troopUin, long startUin, long timeToUpdate,
      BusinessObserver obs) {
    // Unlike the other request methods, this one sends through the app passed in, not the field.
    // send is static, so either can be used.
    oidb_0x787.ReqBody req = new oidb_0x787.ReqBody();
    req.uint64_group_code.set(Long.parseLong(troopUin));
    req.uint64_begin_uin.set(startUin);
    req.uint32_time_to_update.set((int) timeToUpdate);
    send(app, CMD_MEMBER_LEVEL, req, obs);
  }

  /** 0x4c4: adds the member to the departments (titles optional, one per department). */
  public void addMemberToDepartments(String troopUin, String memUin, List<String> depIds, List<String> titles,
      BusinessObserver obs) {
    oidb_0x4c4.AddMemToMultiDepReq add = new oidb_0x4c4.AddMemToMultiDepReq();
    add.uint64_uin.set(Long.parseLong(memUin));
    // depIds must not be null. Every id is parsed before anything is sent, so one bad id cancels
    // the whole request.
    for (String id : depIds) {
      add.rpt_uint64_dep_id.add(Long.parseLong(id));
    }
    // When titles is null, no titles are sent. A null title becomes "" so it keeps its position,
    // which keeps each title paired by index with the department id at the same place.
    if (titles != null) {
      for (String title : titles) {
        add.rpt_str_title.add(title == null ? "" : title);
      }
    }
    oidb_0x4c4.ReqBody req = new oidb_0x4c4.ReqBody();
    req.uint64_group_code.set(Long.parseLong(troopUin));
    // Only the add part of ReqBody is set. removeMemberFromDepartments sets only the delete part,
    // so each request carries one edit.
    req.msg_add_mem_multi_dep.set(add);
    send(app, CMD_EDIT_MEMBER, req, obs);
  }

  /** 0x4c4: removes the member from the departments. */
  public void removeMemberFromDepartments(String troopUin, String memUin, List<String> depIds,
      BusinessObserver obs) {
    oidb_0x4c4.DelMemFromMultiDepReq del = new oidb_0x4c4.DelMemFromMultiDepReq();
    del.uint64_uin.set(Long.parseLong(memUin));
    for (String id : depIds) {
      del.rpt_uint64_dep_id.add(Long.parseLong(id));
    }
    oidb_0x4c4.ReqBody req = new oidb_0x4c4.ReqBody();
    req.uint64_group_code.set(Long.parseLong(troopUin));
    req.msg_del_mem_multi_dep.set(del);
    send(app, CMD_EDIT_MEMBER, req, obs);
  }

  /**
   * Asks the host for the group's member list; the host tells its TroopObservers
   * (onGetTroopMemberList). The activity and the group info are not needed for that.
   */
  public void fetchTroopMemberList(QQAppInterface app, Activity activity, String troopUin, TroopInfo info) {
    ((TroopManager) app.getManager(51)).fetchTroopMemberList(troopUin);
  }

  /** The SMS invite's short link for the group: the callback gets {"ec":0,"short_url":...}. */
  public void fetchShortUrl(String troopUin, HttpWebCgiAsyncTask.Callback cb) {
    // The group uin travels in the Bundle given to execute. The constructor's last argument is a
    // separate, empty Bundle.
    Bundle params = new Bundle();
    params.putString("troop_uin", troopUin);
    new HttpWebCgiAsyncTask(SHORT_URL_CGI, "POST", cb, SHORT_URL_TASK, new Bundle()).execute(params);
  }

  /** Wraps the request body in an OIDB package and sends it to the servlet "OidbSvc.0x...". */
  private static void send(QQAppInterface app, int command, MessageMicro<?> body, BusinessObserver obs) {
    // Every request goes through here. The command is written both inside the package and into the
    // servlet name, so the two always agree.
    oidb_sso.OIDBSSOPkg pkg = new oidb_sso.OIDBSSOPkg();
    pkg.uint32_command.set(command);
    // Service type is always 0 for these commands.
    pkg.uint32_service_type.set(0);
    pkg.bytes_bodybuffer.set(body.toByteArray());
    NewIntent intent = new NewIntent(app.getApplication(), ProtoServlet.class);
    // The servlet name is built from the command in hex. For example, 0x787 gives "OidbSvc.0x787".
    intent.putExtra("cmd", "OidbSvc.0x" + Integer.toHexString(command));
    intent.putExtra("data", pkg.toByteArray());
    // The observer's onReceive gets the reply under "data", which RemoveMemberFromDepObserver
    // feeds to decodeResponse.
    intent.setObserver(obs);
    app.startServlet(intent);
  }
}
