/*
 * Base class for the fragments MainActivity shows: subclasses must handle back presses, whole-view
 * padding and edit state, while the other hooks (resume sync, entry preparation, menu, dial pad
 * buttons, messages, UI restore, search, new intents) do nothing unless a fragment overrides them.
 * MainActivity calls processBeforeIn when it shows a fragment again, isEditState and onBackPressed
 * on the back key, and OnMoreBtnClick on the menu key.
 */
package com.jb.zerocontacts.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

public abstract class BaseFragment extends Fragment {

    abstract public boolean onBackPressed();

    abstract public void setWholeViewPadding(final int padding);

    abstract public boolean isEditState();


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    public void onResumeSync(){

    }

    public void processBeforeIn(){

    }

    public void OnMoreBtnClick(){

    }

    public void onDialBtnClick(){

    }

    public void onDialPadUpClick(){

    }

    public void onDialPadDownClick(){

    }

    public void onDialCallOutClick(int simId){

    }

    public void onDialDelNumClick(){

    }

    public void onDialDelNumLongClick(){

    }

    public void handleMessage(Message m) {

    }

    public void restoreUI(){

    }

    public void startSearch() {
    }

    public void onNewIntent(final Intent intent) {

    }
}
