package com.tencent.protofile.getopenid;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** Stand-in for the host's open-id messages: an app asks for the open ids of some uins. */
public final class GetOpenidProto {
  public static final class GetOpenidEntry extends MessageMicro<GetOpenidEntry> {
    public final PBUInt64Field id = new PBUInt64Field(1);
    public final PBUInt32Field type = new PBUInt32Field(2);
    public final PBStringField openid = new PBStringField(3);
  }

  public static final class GetOpenidReq extends MessageMicro<GetOpenidReq> {
    public final PBUInt64Field appid = new PBUInt64Field(1);
    public final PBRepeatMessageField<GetOpenidEntry> list = new PBRepeatMessageField<>(2, GetOpenidEntry.class);
  }

  public static final class GetOpenidResp extends MessageMicro<GetOpenidResp> {
    public final PBInt32Field retcode = new PBInt32Field(1);
    public final PBRepeatMessageField<GetOpenidEntry> list = new PBRepeatMessageField<>(2, GetOpenidEntry.class);
  }
}
