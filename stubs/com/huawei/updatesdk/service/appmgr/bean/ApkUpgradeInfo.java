// Stand-in for the Huawei app store's upgrade description. The stand-in update check never offers
// an upgrade, so none is ever made; the type lets the app's check for one compile.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
