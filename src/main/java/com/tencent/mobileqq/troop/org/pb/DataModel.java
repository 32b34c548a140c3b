/*
 * Protobuf records that the org commands embed. A Department nests child departments in field 6,
 * so one message can carry a whole subtree; 0x494 replies carry one. MemberData holds a member's
 * uin, phone and department ids, and MemberList holds bare uins; 0x497 replies carry both.
 */
package com.tencent.mobileqq.troop.org.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** The org protocol's shared records: a department with its subtree, a member's data, a uin list. */
public final class DataModel {
  public static final class Department extends MessageMicro<Department> {
    public final PBUInt64Field uint64_dep_id = new PBUInt64Field(1);
    public final PBStringField str_name = new PBStringField(2);
    public final PBUInt64Field uint64_parent_id = new PBUInt64Field(3);
    public final PBUInt64Field uint64_manager_uin = new PBUInt64Field(4);
    public final PBUInt32Field uint32_member_num = new PBUInt32Field(5);
    /**
     * The field repeats the enclosing type, so nesting goes as deep as the reply's tree. Each
     * level gives its departments with their own parent id and member count.
     */
    public final PBRepeatMessageField<Department> rpt_msg_sub_department =
        new PBRepeatMessageField<>(6, Department.class);
  }

  public static final class MemberData extends MessageMicro<MemberData> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBStringField str_phone = new PBStringField(2);
    /**
     * A member may be in several departments, so the ids come as a repeated list rather than one
     * field.
     */
    public final PBRepeatField<Long> rpt_uint64_dep_id = new PBRepeatField<>(3, PBRepeatField.UINT64);
  }

  public static final class MemberList extends MessageMicro<MemberList> {
    public final PBRepeatField<Long> rpt_uint64_uin = new PBRepeatField<>(1, PBRepeatField.UINT64);
  }
}
