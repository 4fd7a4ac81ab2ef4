/*
 * Builds or refreshes the LoadingStatusView for a loading request, reusing the cached view when it
 * is one.
 */
package com.cynelin.cosmetology.modular_base.widget.loading;

import android.view.View;

public class LoadingStatusViewFactory implements LoadingManager.ViewCreator {

    @Override
    public View createView(LoadingManager.CreateParams createParams, View cacheView, int actionType) {
        LoadingStatusView statusView = cacheView instanceof LoadingStatusView ? (LoadingStatusView)cacheView : null;
        if (statusView == null) {
            statusView = new LoadingStatusView(createParams.context, createParams.retryTask);
        }
        // A reused view keeps its existing retry task; the new one only fills an empty slot.
        if (createParams.retryTask != null
                && statusView.getRetryTask() == null) {
            statusView.setRetryTask(createParams.retryTask);
        }
        if (createParams.data instanceof Boolean){
            statusView.setViewData((Boolean) createParams.data);
        }
        // Codes 1 and 2 use a blank config so that only the status matters. Other codes write
        // actionType onto the caller's own LoadingConfig, changing that object, before showing it.
        if (actionType == 1 || actionType == 2){
            statusView.setViewData(new LoadingConfig().setStatus(actionType));
        } else if (createParams.data instanceof LoadingConfig){
            LoadingConfig data = (LoadingConfig) createParams.data;
            data.setStatus(actionType);
            statusView.setViewData(data);
        }
        return statusView;
    }
}
