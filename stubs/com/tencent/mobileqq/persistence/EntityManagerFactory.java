package com.tencent.mobileqq.persistence;

import com.tencent.mobileqq.app.QQAppInterface;

/** Stand-in for the host's database access point: opens entity managers over the app's data. */
public class EntityManagerFactory {
  private final QQAppInterface app;

  public EntityManagerFactory(QQAppInterface app) {
    this.app = app;
  }

  public EntityManager createEntityManager() {
    return new EntityManager(this.app);
  }
}
