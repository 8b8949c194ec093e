/*
 * Pushes the current import progress for the task's request id into the preference's import
 * dialog, on the UI thread.
 */
package com.jb.zerocontacts.setting;

class ImportProgressRunnable implements Runnable {

    final ImportContactsRunnable task;

    ImportProgressRunnable(ImportContactsRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // importProgress is read when this runs, not when it was posted, so it may already include
        // later contacts.
        task.preference.importDialog.updateProgress(task.requestId, task.preference.importProgress);
    }

}
