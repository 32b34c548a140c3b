package com.tencent.mobileqq.troop.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.mobileqq.app.BusinessObserver;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.immersive.ImmersiveUtils;
import com.tencent.widget.immersive.SystemBarCompact;

import cooperation.plugin.PluginIphoneTitleBarActivity;

public class TroopOrgBasePluginActivity
  extends PluginIphoneTitleBarActivity
{
  public QQAppInterface appInterface;
  private RelativeLayout contentContainer;
  public SystemBarCompact systemBarCompact;
  
  /**
   * Does nothing until initAppInterface has set appInterface, so observers added earlier are
   * silently dropped.
   */
  protected void addObserver(BusinessObserver paramBusinessObserver)
  {
    if (this.appInterface != null) {
      this.appInterface.addObserver(paramBusinessObserver);
    }
  }
  
  protected void handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {}
  
  protected void handleWindowFocus(boolean paramBoolean) {}
  
  protected boolean initAppInterface(Bundle paramBundle)
  {
    // A failing cast here is caught in onCreate, which then finishes the activity. onCreate
    // ignores the return value.
    this.appInterface = ((QQAppInterface)getAppRuntime());
    return false;
  }
  
  protected void logResumeTime()
  {
    if (QLog.isColorLevel()) {
      QLog.d("troop_org", 2, getClass().getName() + ".onResume time" + System.currentTimeMillis());
    }
  }
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    handleActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  protected void onConfig(BasePluginActivity.PluginConfig paramPluginConfig)
  {
    // Night mode is turned off for every subclass.
    paramPluginConfig.enableNight = false;
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    if (QLog.isColorLevel()) {
      QLog.d("troop_org", 2, getClass().getName() + "start pluginActivity begin time = " + System.currentTimeMillis());
    }
    super.onCreate(paramBundle);
    try
    {
      initAppInterface(paramBundle);
    }
    catch (Exception localException)
    {
      if (QLog.isColorLevel()) {
        QLog.d("TroopOrgBasePluginActivity", 2, "TroopOrgBasePluginActivity has crashed! msg = " + localException.getMessage() + " e = " + localException.getClass().getName());
      }
      // finish() only marks the activity as finishing. onCreate still runs on to the end-time log
      // below.
      finish();
    }
    if (QLog.isColorLevel()) {
      QLog.d("troop_org", 2, getClass().getName() + " start pluginActivity end time = " + System.currentTimeMillis());
    }
  }
  
  protected void onPluginDestroy() {}
  
  protected void onPluginPause() {}
  
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    super.onWindowFocusChanged(paramBoolean);
    handleWindowFocus(paramBoolean);
  }
  
  protected void removeObserver(BusinessObserver paramBusinessObserver)
  {
    if (this.appInterface != null) {
      this.appInterface.removeObserver(paramBusinessObserver);
    }
  }
  
  public void setContentView(int paramInt)
  {
    // The title bar is shown unless the intent carries showTitleBar=false. A null intent counts as
    // shown.
    Intent localIntent = getIntent();
    boolean bool;
    if (localIntent != null) {
      bool = localIntent.getBooleanExtra("showTitleBar", true);
    } else {
      bool = true;
    }
    if (!this.useImmersive)
    {
      if (bool) {
        // The window feature has to be requested before the content is set, and the title layout
        // is applied only after setContentView.
        requestWindowFeature(7);
      }
      super.setContentView(paramInt);
      if (bool) {
        getWindow().setFeatureInt(7, 2130903275);
      }
    }
    else if (bool)
    {
      // wrap the content in a layout that already holds the title bar
      LayoutInflater localLayoutInflater = LayoutInflater.from(this);
      View localView = localLayoutInflater.inflate(2130903276, null);
      View localContentView;
      try
      {
        localContentView = localLayoutInflater.inflate(paramInt, (ViewGroup)localView, false);
      }
      catch (InflateException localInflateException)
      {
        // If the content cannot be inflated into the wrapper, fall back to direct content and
        // return early. That skips the density update and setupTitleBar.
        super.setContentViewDirectly(paramInt);
        getWindow().setFeatureInt(7, 2130903275);
        return;
      }
      this.contentContainer = ((RelativeLayout)localView.findViewById(2131363666));
      if (ImmersiveUtils.isSupporImmersive() == 1) {
        this.contentContainer.setFitsSystemWindows(true);
      }
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      // Places the content below the view with id 2131362818 inside the wrapper layout.
      localLayoutParams.addRule(3, 2131362818);
      this.contentContainer.addView(localContentView, localLayoutParams);
      super.setImmersiveContentView(this.contentContainer);
    }
    else
    {
      super.setContentViewDirectly(paramInt);
    }
    // Reached on every path except the inflate fallback above.
    this.density = getResources().getDisplayMetrics().density;
    if (bool) {
      setupTitleBar(getIntent());
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    onPluginDestroy();
  }
  
  protected void onPause()
  {
    super.onPause();
    onPluginPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    // Created at most once: on the first resume where immersive mode is on and supported.
    if ((this.systemBarCompact == null) && (this.useImmersive) && (ImmersiveUtils.isSupporImmersive() == 1))
    {
      getWindow().addFlags(67108864);
      int i = getResources().getColor(2131297401);
      this.systemBarCompact = new SystemBarCompact(this, true, i);
      this.systemBarCompact.init();
    }
    logResumeTime();
  }
}
