/*
 * Runnable posted by AndroidPlatform.confirmExit after ads are hidden; calls the launcher's
 * showDialog with 4.
 */
package com.ixdabex.effects;

class ShowDialogTask implements Runnable {
	final AndroidPlatform owner;
	
    ShowDialogTask(AndroidPlatform owner) {
    	this.owner = owner;
    }

    @Override
    public void run() {
    	owner.launcher.showDialog(4);
    }

}
