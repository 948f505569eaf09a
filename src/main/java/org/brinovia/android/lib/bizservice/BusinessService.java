/*
 * Base for service classes that share an ORMLite SQLite helper. The helper is fetched from
 * OpenHelperManager on the first getHelper call and then cached. release hands it back and clears
 * the cache, so a later call fetches it again.
 */
package org.brinovia.android.lib.bizservice;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 所有business service类的父类，管理本服务使用的数据库helper
 *
 */
public abstract class BusinessService<H extends OrmLiteSqliteOpenHelper> {

  private Context mcontext;
  private H helper;

  public BusinessService(Context context) {
    mcontext = context;
  }

  public Context getContext() {
    return mcontext;
  }

  /**
   * Synchronized so that concurrent first calls acquire only one helper between them.
   */
  public synchronized H getHelper() {
    if (helper == null) {
      helper = getHelperInternal(getContext());
    }
    return helper;
  }

  public ConnectionSource getConnectionSource() {
    return getHelper().getConnectionSource();
  }

  protected H getHelperInternal(Context context) {
    @SuppressWarnings("unchecked")
    H newHelper = (H) OpenHelperManager.getHelper(context);
    return newHelper;
  }

  public void release() {
    if (helper != null) {
      OpenHelperManager.releaseHelper();
      helper = null;
    }
  }
}
