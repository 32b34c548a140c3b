package com.tencent.mobileqq.persistence;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.TroopMemberInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.HostData;

/**
 * Stand-in for the host's database session. Its one table is TroopMemberInfo: one row per member
 * of each group in the group data. A selection is "column=?" terms joined by "and", matched
 * against the row's fields of those names.
 */
public class EntityManager {
  private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

  private final QQAppInterface app;
  private boolean closed;

  EntityManager(QQAppInterface app) {
    this.app = app;
  }

  /**
   * The rows of the entity's table that match the selection (all rows for a null or empty one),
   * in the data's order; the rows are distinct anyway. Grouping, ordering and limits are not
   * supported (pass null).
   */
  public List query(Class<?> entity, boolean distinct, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    if (this.closed) {
      throw new IllegalStateException("entity manager closed");
    }
    if (entity != TroopMemberInfo.class) {
      throw new IllegalArgumentException("no table for " + entity.getName());
    }
    if (groupBy != null || having != null || orderBy != null || limit != null) {
      throw new IllegalArgumentException("groupBy, having, orderBy and limit are not supported");
    }
    List<Field> columns = new ArrayList<>();
    if (selection != null && !selection.trim().isEmpty()) {
      for (String term : selection.split("(?i)\\s+and\\s+")) {
        Matcher m = TERM.matcher(term);
        if (!m.matches()) {
          throw new IllegalArgumentException("unsupported selection: " + selection);
        }
        try {
          columns.add(entity.getField(m.group(1)));
        } catch (NoSuchFieldException e) {
          throw new IllegalArgumentException("no column " + m.group(1), e);
        }
      }
    }
    int argCount = selectionArgs == null ? 0 : selectionArgs.length;
    if (argCount != columns.size()) {
      throw new IllegalArgumentException(columns.size() + " parameters but " + argCount + " arguments");
    }
    List<String> troopUins = new ArrayList<>();
    HostData data = this.app.getHostData();
    synchronized (data) {
      troopUins.addAll(data.groups.keySet());
    }
    List<TroopMemberInfo> result = new ArrayList<>();
    for (String troopUin : troopUins) {
      for (TroopMemberInfo row : this.app.troopMemberRows(troopUin)) {
        if (matches(row, columns, selectionArgs)) {
          result.add(row);
        }
      }
    }
    return result;
  }

  private static boolean matches(Object row, List<Field> columns, String[] args) {
    try {
      for (int i = 0; i < columns.size(); i++) {
        Object value = columns.get(i).get(row);
        if (!Objects.equals(value == null ? null : String.valueOf(value), args[i])) {
          return false;
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return true;
  }

  public void close() {
    this.closed = true;
  }
}
