/*
 * Request and reply messages for command 0x4c4, which edits a member's departments. ReqBody holds
 * the group plus an add part and a delete part. TroopOrgProtocolManager sets only one part per
 * request: addMemberToDepartments the add part, removeMemberFromDepartments the delete part.
 * RemoveMemberFromDepObserver only checks that a RspBody was parsed, and takes department ids from
 * its activity rather than from the reply.
 */
package com.tencent.mobileqq.troop.org.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBMessageField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** 0x4c4: add a member to departments, or remove a member from departments. */
public final class oidb_0x4c4 {
  public static final class AddMemToMultiDepReq extends MessageMicro<AddMemToMultiDepReq> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBRepeatField<Long> rpt_uint64_dep_id = new PBRepeatField<>(2, PBRepeatField.UINT64);
    /**
     * Titles match rpt_uint64_dep_id by position. addMemberToDepartments may send no titles, or
     * fewer titles than ids.
     */
    public final PBRepeatField<String> rpt_str_title = new PBRepeatField<>(3, PBRepeatField.STRING);
  }

  public static final class DelMemFromMultiDepReq extends MessageMicro<DelMemFromMultiDepReq> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBRepeatField<Long> rpt_uint64_dep_id = new PBRepeatField<>(2, PBRepeatField.UINT64);
  }

  public static final class ReqBody extends MessageMicro<ReqBody> {
    public final PBUInt64Field uint64_group_code = new PBUInt64Field(1);
    public final PBMessageField<AddMemToMultiDepReq> msg_add_mem_multi_dep =
        new PBMessageField<>(2, AddMemToMultiDepReq.class);
    public final PBMessageField<DelMemFromMultiDepReq> msg_del_mem_multi_dep =
        new PBMessageField<>(3, DelMemFromMultiDepReq.class);
  }

  public static final class AddMemToMultiDepRsp extends MessageMicro<AddMemToMultiDepRsp> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBRepeatField<Long> rpt_uint64_dep_id = new PBRepeatField<>(2, PBRepeatField.UINT64);
  }

  public static final class DelMemFromMultiDepRsp extends MessageMicro<DelMemFromMultiDepRsp> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBRepeatField<Long> rpt_uint64_dep_id = new PBRepeatField<>(2, PBRepeatField.UINT64);
  }

  /**
   * Each reply part mirrors a request part and echoes the member uin and department ids.
   */
  public static final class RspBody extends MessageMicro<RspBody> {
    public final PBMessageField<AddMemToMultiDepRsp> rsp_add_mem_multi_dep =
        new PBMessageField<>(1, AddMemToMultiDepRsp.class);
    public final PBMessageField<DelMemFromMultiDepRsp> rsp_del_mem_multi_dep =
        new PBMessageField<>(2, DelMemFromMultiDepRsp.class);
  }
}
