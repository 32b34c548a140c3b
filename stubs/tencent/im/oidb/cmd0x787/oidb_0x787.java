package tencent.im.oidb.cmd0x787;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** Stand-in for the host's 0x787 messages: a group's members with their phones, page by page. */
public final class oidb_0x787 {
  public static final class ReqBody extends MessageMicro<ReqBody> {
    public final PBUInt64Field uint64_group_code = new PBUInt64Field(1);
    public final PBUInt64Field uint64_begin_uin = new PBUInt64Field(2);
    public final PBUInt32Field uint32_time_to_update = new PBUInt32Field(3);
  }

  public static final class MemberLevelInfo extends MessageMicro<MemberLevelInfo> {
    public final PBUInt64Field uint64_uin = new PBUInt64Field(1);
    public final PBStringField str_name = new PBStringField(2);
    public final PBStringField str_phone = new PBStringField(3);
  }

  public static final class RspBody extends MessageMicro<RspBody> {
    public final PBUInt64Field uint64_group_code = new PBUInt64Field(1);
    public final PBRepeatMessageField<MemberLevelInfo> rpt_msg_member_level_info =
        new PBRepeatMessageField<>(2, MemberLevelInfo.class);
    public final PBUInt64Field uint64_end_uin = new PBUInt64Field(3);
    public final PBUInt32Field uint32_time_to_update = new PBUInt32Field(4);
  }
}
