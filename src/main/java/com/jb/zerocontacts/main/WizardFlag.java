/*
 * Static flag that StartActivity clears when the wizard opens and SetupFinishListener sets on
 * completion; MainActivity reopens the wizard while it is cleared.
 */
package com.jb.zerocontacts.main;

/**
 * Wizard状态标识类
 *
 */
public class WizardFlag {

    /**
     * 在启动通讯录的时候，跟据这个标记，决定是否将向导界面重启。
     */
    private static boolean wizardIdle = true;

    public static boolean isWizardIdle(){
        return wizardIdle;
    }

    public static void setWizardIdle(boolean idle){
        wizardIdle = idle;
    }

}
