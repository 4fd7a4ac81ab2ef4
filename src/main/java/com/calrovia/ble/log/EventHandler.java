/*
 * Runs report messages on the given looper's thread, choosing the work by msg.arg1. Code 1 syncs
 * ReportManager's pending message. Code 8 takes an ActionEventInfo: Start_SDK events go straight
 * to handleEvent. Any other action event updates the manager's start counter and serviceRunning
 * flag, and is then formatted and posted through the manager's eventHandler.
 */
package com.calrovia.ble.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EventHandler extends Handler {

	final ReportManager reportManager;

	public EventHandler(ReportManager reportManager, Looper looper) {
		super(looper);
		this.reportManager = reportManager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null)
			return;
		switch (msg.arg1) {
		case 1: // sync pending message
			reportManager.syncPendinglines(reportManager.pendingMessage);
			break;
		case 8: // handle action event
			Object object=msg.obj;
			// Messages without an ActionEventInfo payload are dropped.
			if (object==null||(object instanceof ActionEventInfo == false)){
				return ;
			}
			ActionEventInfo actionEvent=(ActionEventInfo) object;
			if( ActionType.Start_SDK== actionEvent.eventType){
				reportManager.handleEvent(actionEvent);
				break;
			} else if(ActionType. Start_Service==actionEvent.eventType){
				reportManager.startServiceCount++;
				// Set before formatLine, so a second start (count 2) gets its leading blank line.
				actionEvent.eventCount=reportManager.startServiceCount;
				reportManager.serviceRunning =false;
			}else if(ActionType. Stop_Service==actionEvent.eventType){
				reportManager.serviceRunning =true;
			}
			reportManager.postMessage(reportManager.eventHandler, actionEvent.formatLine(reportManager.serviceRunning));
			break;
		}

	}

}
