/*
 * Request and reply messages for command 0x497. One ReqBody can ask, for one group, for several
 * members' data, several departments' member lists and the uins in no department, and the reply
 * has a repeated field for each kind. TroopOrgProtocolManager fills only one kind per request,
 * through requestMemberData, requestOrgMembers or requestNoDepUins.
 */
package com.tencent.mobileqq.troop.org.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBMessageField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** 0x497: members' data, departments' member lists and the uins in no department. */
public final class oidb_0x497 {
  public static final class ReadMemdataReq extends MessageMicro<ReadMemdataReq> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBUInt64Field uint64_update_time = new PBUInt64Field(2);
  }

  public static final class ReadMemlistReq extends MessageMicro<ReadMemlistReq> {
    public final PBUInt64Field uint64_dep_id = new PBUInt64Field(1);
    public final PBUInt64Field uint64_update_time = new PBUInt64Field(2);
  }

  public static final class ReqBody extends MessageMicro<ReqBody> {
    public final PBUInt64Field uint64_group_code = new PBUInt64Field(1);
    public final PBRepeatMessageField<ReadMemdataReq> rpt_req_read_memdata =
        new PBRepeatMessageField<>(2, ReadMemdataReq.class);
    public final PBRepeatMessageField<ReadMemlistReq> rpt_req_read_memlist =
        new PBRepeatMessageField<>(3, ReadMemlistReq.class);
    /**
     * requestNoDepUins sets this to 1. The answer comes back as bare uins in rpt_rsp_uins_no_dep,
     * with no stamp.
     */
    public final PBUInt32Field uint32_req_uins_no_dep = new PBUInt32Field(4);
  }

  /**
   * Each reply entry repeats the uin it answers, so a caller can match it to its request even when
   * several were asked. It also carries the stamp to send next time.
   */
  public static final class ReadMemdataRsp extends MessageMicro<ReadMemdataRsp> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBUInt64Field uint64_update_time = new PBUInt64Field(2);
    public final PBMessageField<DataModel.MemberData> msg_member_data =
        new PBMessageField<>(3, DataModel.MemberData.class);
  }

  /**
   * Like ReadMemdataRsp, but keyed by department id, with the department's member uins.
   */
  public static final class ReadMemlistRsp extends MessageMicro<ReadMemlistRsp> {
    public final PBUInt64Field uint64_dep_id = new PBUInt64Field(1);
    public final PBUInt64Field uint64_update_time = new PBUInt64Field(2);
    public final PBMessageField<DataModel.MemberList> msg_members =
        new PBMessageField<>(3, DataModel.MemberList.class);
  }

  /**
   * The three fields line up with ReqBody's three kinds of query, though field numbers differ:
   * requests use 2, 3 and 4, replies use 1, 2 and 3.
   */
  public static final class RspBody extends MessageMicro<RspBody> {
    public final PBRepeatMessageField<ReadMemdataRsp> rpt_rsp_read_memdata =
        new PBRepeatMessageField<>(1, ReadMemdataRsp.class);
    public final PBRepeatMessageField<ReadMemlistRsp> rpt_rsp_read_memlist =
        new PBRepeatMessageField<>(2, ReadMemlistRsp.class);
    public final PBRepeatField<Long> rpt_rsp_uins_no_dep = new PBRepeatField<>(3, PBRepeatField.UINT64);
  }
}
