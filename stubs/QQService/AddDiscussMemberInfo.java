package QQService;

/** Stand-in for the host's request record of one member to put in a new discussion. */
public class AddDiscussMemberInfo {
  public long Uin;
  /** The group the member was picked from. */
  public long RefUin;
  /** How the member is referred (1: through a group). */
  public int Type;
}
