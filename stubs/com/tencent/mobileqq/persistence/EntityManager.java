package com.tencent.mobileqq.persistence;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.TroopMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's database session. Its one table is TroopMemberInfo: one row per member
 * of each group in the group data. A selection is "column=?" terms joined by "and", matched
 * against the row's fields of those names.
 */
public class EntityManager {
  private final QQAppInterface app;

  EntityManager(QQAppInterface app) {
    this.app = app;
  }

  /** The rows that match the selection, in the data's order. */
  public List query(Class<?> entity, boolean distinct, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    String[] terms = selection.split("(?i)\\s+and\\s+");
    List<TroopMemberInfo> result = new ArrayList<>();
    for (String troopUin : this.app.getHostData().groups.keySet()) {
      for (TroopMemberInfo row : this.app.troopMemberRows(troopUin)) {
        if (matches(row, terms, selectionArgs)) {
          result.add(row);
        }
      }
    }
    return result;
  }

  private static boolean matches(Object row, String[] terms, String[] args) {
    try {
      for (int i = 0; i < terms.length; i++) {
        Object value = row.getClass().getField(terms[i].split("=")[0].trim()).get(row);
        if (!String.valueOf(value).equals(args[i])) {
          return false;
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
    return true;
  }

  public void close() {}
}
