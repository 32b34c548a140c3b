/*
 * Reaches the activity only through the OrgSearchStarter that created it and hands the activity's
 * root org to TroopOrgSearchLogic, so preparation runs on whichever thread executes this runnable.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

/* 
	 * Prepares the search data from the root org, then posts message 1008
	 * to the activity's UI handler.
	 */
class OrgSearchTask implements Runnable {

	/**
	 * mRootOrg is read from the starter's activity when run executes, so it may be null if the
	 * loading task has not set it.
	 */
	final OrgSearchStarter starter;
    
    OrgSearchTask(OrgSearchStarter starter) {
        this.starter = starter;
    }

	@Override
    public void run() {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXQuX4E3RqlfaV9ae0pw8antKIwckXlPcsu5qkNNZkKjVZPdDQ78YwYC6IP01Caa7v6iGkjdvYILU18I7u6A88kjGuxzKz5UPXK6of/jC/cOCQZLs02E7uDL/V/K/yM3opzFGxyq7KRQ0=");
        TroopOrgSearchLogic.prepareSearchData(TroopOrganizationListActivity.getQQAppInterface(this.starter.activity), this.starter.activity.mRootOrg);
        // The message is sent only after prepareSearchData returns; if that call throws, 1008 is
        // never sent.
        this.starter.activity.mUiHandler.sendEmptyMessage(1008);
    }

}
