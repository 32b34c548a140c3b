/*
 * Integer resource ids grouped the way an Android R class groups them: one string, two styles and
 * an empty attr group.
 */
package com.tencent.mobileqq.troop.org;

public final class TroopOrgResIds
{
  public static final class attr
  {
  }
  
  public static final class string
  {
    public static final int titleText = 2063728640;
  }
  
  public static final class style
  {
    public static final int themeMain = 2063794176;
    public static final int themeAlternate = 2063794177;
  }
}
