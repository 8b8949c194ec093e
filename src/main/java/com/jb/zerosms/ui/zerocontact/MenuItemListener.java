/*
 * Callback receiving the integer action code of a tapped contact menu button.
 */
package com.jb.zerosms.ui.zerocontact;

public interface MenuItemListener {

    public void onMenuAction(int action);

}
