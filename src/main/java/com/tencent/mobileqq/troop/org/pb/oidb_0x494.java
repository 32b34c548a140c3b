/*
 * Request and reply messages for command 0x494, sent by TroopOrgProtocolManager.requestOrgList and
 * decoded by its decodeResponse. The request names the group, the department (0 for the whole
 * tree) and the client's stamp. The reply carries the department subtree and a new stamp.
 */
package com.tencent.mobileqq.troop.org.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBMessageField;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** 0x494: a group's department tree (or one department's subtree) newer than the client's stamp. */
public final class oidb_0x494 {
  public static final class ReqBody extends MessageMicro<ReqBody> {
    public final PBUInt64Field uint64_group_code = new PBUInt64Field(1);
    public final PBUInt64Field uint64_dep_id = new PBUInt64Field(2);
    public final PBUInt64Field uint64_update_time = new PBUInt64Field(3);
  }

  public static final class RspBody extends MessageMicro<RspBody> {
    public final PBMessageField<DataModel.Department> msg_department =
        new PBMessageField<>(1, DataModel.Department.class);
    public final PBUInt64Field uint64_update_time = new PBUInt64Field(2);
  }
}
