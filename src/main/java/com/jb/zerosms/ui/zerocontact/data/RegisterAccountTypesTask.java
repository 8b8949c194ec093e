/*
 * Rebuilds the listener's account-type data: it stores the current sync adapters and
 * authenticators on the listener, then, for each sync adapter serving the contacts authority,
 * looks up the authenticator of its account type and puts a ContactEntry for that type into
 * accountInfos. Types with no authenticator are logged and skipped.
 */
package com.jb.zerosms.ui.zerocontact.data;

import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;
import android.util.Log;

import com.jb.zerosms.contact.ContactEntry;

class RegisterAccountTypesTask implements Runnable {
	final AccountChangeListener listener;
	
	RegisterAccountTypesTask(AccountChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.syncAdapterTypes = ContentResolver.getSyncAdapterTypes();
		listener.authenticatorTypes = listener.accountManager.getAuthenticatorTypes();
		
		for (SyncAdapterType adapterType : listener.syncAdapterTypes) {
			if (ContactsContract.AUTHORITY.equals(adapterType.authority)) {
				String accountType = adapterType.accountType;
				AuthenticatorDescription auth = AccountChangeListener.findAuthenticator(listener.authenticatorTypes, accountType);
                if (auth == null) {
                    Log.w(AccountChangeListener.TAG,
                            "No authenticator found for type=" + accountType
                            + ", ignoring it.");
                    continue;
                }
                
                Log.d(AccountChangeListener.TAG, "Registering external account type=" + accountType
                        + ", packageName=" + auth.packageName);

                ContactEntry entry = new ContactEntry();
                // For this type, labelRes takes a fixed package name instead of the
                // authenticator's; email still holds the authenticator package, which
                // getAccountLabel reads.
                if ("com.google".equals(accountType)) {
                	entry.labelRes = "com.google.android.apps.plus";
                	entry.email = auth.packageName;
                } else {
                	entry.labelRes = auth.packageName;
                	entry.email = auth.packageName;
                }
               	entry.accountType = auth.type;
               	// getAccountLabel reads sortOrder as the label resource id, so it must hold
               	// auth.labelId.
               	entry.sortOrder = auth.labelId;
               	entry.rawId = auth.iconId;
               	
               	listener.accountInfos.put(accountType, entry);
			}
		}
	}
}
