/*
 * Keeps a map from account type to a ContactEntry describing the authenticator behind that type's
 * contacts sync, and rebuilds it when accounts, sync settings, installed packages or
 * external-storage apps change. Package and storage broadcasts arrive through
 * AccountChangeReceiver as message 1 on a private handler thread. Message 1 becomes message 0,
 * which hands a RegisterAccountTypesTask to the background executor, and that task refills
 * accountInfos. Account and sync-setting callbacks start the same task directly. getContactEntry
 * and getAccountLabel only read the map, so they give null or the default until a task has run.
 */
package com.jb.zerosms.ui.zerocontact.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.OnAccountsUpdateListener;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.content.SyncStatusObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.contact.ContactEntry;
import com.jb.zerosms.util.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class AccountChangeListener implements OnAccountsUpdateListener, SyncStatusObserver {
	static final String TAG = AccountChangeListener.class.getSimpleName();
	
	AccountManager accountManager;

	AuthenticatorDescription[] authenticatorTypes;
	SyncAdapterType[] syncAdapterTypes;
	
	/**
	 * Keyed by account type; each task run overwrites the entry for every type it finds.
	 */
	Map accountInfos = new HashMap();
	
	private BroadcastReceiver accountReceiver = new AccountChangeReceiver(this);
	private HandlerThread handlerThread = new HandlerThread("AccountChangeListener");
	
	Handler handler;
	
	public AccountChangeListener() {
		accountManager = AccountManager.get(MmsApp.getApplication());

		handlerThread.start();
		// Runs on handlerThread's looper, so broadcast and account-change handling happens off the
		// main thread.
		handler = new Handler(handlerThread.getLooper()) {
			@Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                    {
                    	registerAccountTypes();
                        break;
                    }
                    case 1:
                    {
                    	onPackageChanged((Intent) msg.obj);
                        break;
                    }
                }
			}
		};
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		MmsApp.getApplication().registerReceiver(accountReceiver, filter);
		
		// The package actions carry a package: data URI and need the scheme to match, while the
		// storage actions carry no data, so they need this separate filter without a scheme.
		IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		MmsApp.getApplication().registerReceiver(accountReceiver, sdFilter);
		
		// Passing false asks for no immediate callback, so accountInfos stays empty until the
		// first change event.
		accountManager.addOnAccountsUpdatedListener(this, handler, false);
		// Add listener for sync settings change
		ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS,
				this);
	}

	public void registerAccountTypes() {
		try {
			RegisterAccountTypesTask registerAccountTypesTask = new RegisterAccountTypesTask(this);
			// Any exception while submitting is swallowed, leaving accountInfos as it was.
			BackgroundExecutor.getInstance().execute(registerAccountTypesTask);
		} catch (Exception e) {}
	}

	/**
     * Finds the AuthenticatorDescription with the given accountType. null if not found
     */
    protected static AuthenticatorDescription findAuthenticator(AuthenticatorDescription[] auth, String accountType) {
        // accountType must be non-null, since equals is called on it.
        for (AuthenticatorDescription desc : auth) {
            if (accountType.equals(desc.type)) {
                return desc;
            }
        }
        return null;
    }
    
	public void onPackageChanged(Intent intent) {
		handler.sendEmptyMessage(0);
	}

	public ContactEntry getContactEntry(String accountType) {
		if (accountType == null) {
			return null;
		}
		return (ContactEntry) accountInfos.get(accountType);
	}
	
	/**
     * Returns the label for the given account type.
     * @param accountType the account type for which the label is returned
     * @param defaultValue will be returned for the label in case no external
     * source is providing the label information
     */
    public CharSequence getAccountLabel(Context context, String accountType, String defaultValue) {
    	// For example, an entry holding package name p in email and label id n in sortOrder yields
    	// string n from p's resources; a sortOrder of -1 keeps defaultValue.
    	CharSequence result = defaultValue;
        final ContactEntry info = getContactEntry(accountType);
        if (info != null) {
        	String pkgName = info.email;
            int resId = info.sortOrder;
        	if (resId != -1 && pkgName != null) {
        		result = context.getPackageManager().getText(pkgName, resId, null);
        	} else if (resId != -1) {
        		result = context.getText(resId);
        	}
        }
        return result;
    }

	@Override
	public void onStatusChanged(int which) {
		registerAccountTypes();
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		registerAccountTypes();
	}
}
