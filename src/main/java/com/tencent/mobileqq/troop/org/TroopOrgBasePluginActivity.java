/*
 * Base activity for the troop org plugin screens. onCreate binds appInterface from the app runtime
 * and finishes the activity if that step throws. Activity results, window focus, pause and destroy
 * are passed on to empty hook methods that subclasses override. setContentView picks one of three
 * layout paths from the intent's "showTitleBar" extra and the useImmersive flag. addObserver and
 * removeObserver do nothing while appInterface is null, so they rely on onCreate having run first.
 */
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
  
  protected void addObserver(BusinessObserver observer)
  {
    if (this.appInterface != null) {
      this.appInterface.addObserver(observer);
    }
  }
  
  protected void handleActivityResult(int requestCode, int resultCode, Intent data) {}
  
  protected void handleWindowFocus(boolean hasFocus) {}
  
  /**
   * Returns false in every case and onCreate ignores the result; an override runs inside
   * onCreate's try block, so anything it throws finishes the activity.
   */
  protected boolean initAppInterface(Bundle savedInstanceState)
  {
    this.appInterface = ((QQAppInterface)getAppRuntime());
    return false;
  }
  
  protected void logResumeTime()
  {
    if (QLog.isColorLevel()) {
      QLog.d("troop_org", 2, getClass().getName() + ".onResume time" + System.currentTimeMillis());
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    handleActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Night mode is turned off for every subclass that does not override this.
   */
  protected void onConfig(BasePluginActivity.PluginConfig config)
  {
    config.enableNight = false;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    if (QLog.isColorLevel()) {
      QLog.d("troop_org", 2, getClass().getName() + "start pluginActivity begin time = " + System.currentTimeMillis());
    }
    super.onCreate(savedInstanceState);
    // A failed cast or any other exception here calls finish(), but onCreate still returns
    // normally and still writes the end-time log below.
    try
    {
      initAppInterface(savedInstanceState);
    }
    catch (Exception e)
    {
      if (QLog.isColorLevel()) {
        QLog.d("TroopOrgBasePluginActivity", 2, "TroopOrgBasePluginActivity has crashed! msg = " + e.getMessage() + " e = " + e.getClass().getName());
      }
      finish();
    }
    if (QLog.isColorLevel()) {
      QLog.d("troop_org", 2, getClass().getName() + " start pluginActivity end time = " + System.currentTimeMillis());
    }
  }
  
  protected void onPluginDestroy() {}
  
  protected void onPluginPause() {}
  
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    handleWindowFocus(hasFocus);
  }
  
  protected void removeObserver(BusinessObserver observer)
  {
    if (this.appInterface != null) {
      this.appInterface.removeObserver(observer);
    }
  }
  
  public void setContentView(int layoutResID)
  {
    // A missing intent and a missing extra both count as showing the title bar.
    Intent intent = getIntent();
    boolean showTitleBar;
    if (intent != null) {
      showTitleBar = intent.getBooleanExtra("showTitleBar", true);
    } else {
      showTitleBar = true;
    }
    // On the non-immersive path, the window feature must be requested before super.setContentView
    // adds content, and its value can only be set afterwards.
    if (!this.useImmersive)
    {
      if (showTitleBar) {
        requestWindowFeature(7);
      }
      super.setContentView(layoutResID);
      if (showTitleBar) {
        getWindow().setFeatureInt(7, 2130903275);
      }
    }
    else if (showTitleBar)
    {
      // wrap the content in a layout that already holds the title bar
      LayoutInflater inflater = LayoutInflater.from(this);
      // The wrapper is inflated without a parent; it becomes the immersive content view further
      // down.
      View wrapperView = inflater.inflate(2130903276, null);
      View contentView;
      try
      {
        // Passing the wrapper with attach=false makes the root's layout attributes parse against a
        // ViewGroup without adding the view; it is added below with its own params.
        contentView = inflater.inflate(layoutResID, (ViewGroup)wrapperView, false);
      }
      catch (InflateException e)
      {
        // If the layout cannot be inflated into the wrapper, it is set directly instead. The early
        // return also skips the density update and setupTitleBar.
        super.setContentViewDirectly(layoutResID);
        getWindow().setFeatureInt(7, 2130903275);
        return;
      }
      this.contentContainer = ((RelativeLayout)wrapperView.findViewById(2131363666));
      // Fits-system-windows is set only when isSupporImmersive reports exactly 1.
      if (ImmersiveUtils.isSupporImmersive() == 1) {
        this.contentContainer.setFitsSystemWindows(true);
      }
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
      layoutParams.addRule(3, 2131362818);
      this.contentContainer.addView(contentView, layoutParams);
      super.setImmersiveContentView(this.contentContainer);
    }
    else
    {
      super.setContentViewDirectly(layoutResID);
    }
    // Reached on every path except the inflate-failure return above.
    this.density = getResources().getDisplayMetrics().density;
    if (showTitleBar) {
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
    // The null check creates the system bar helper only once per activity instance; later resumes
    // only log the time.
    if ((this.systemBarCompact == null) && (this.useImmersive) && (ImmersiveUtils.isSupporImmersive() == 1))
    {
      getWindow().addFlags(67108864);
      this.systemBarCompact = new SystemBarCompact(this, true, getResources().getColor(2131297401));
      this.systemBarCompact.init();
    }
    logResumeTime();
  }
}
