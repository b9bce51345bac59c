package com.ralberix.android.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.ralberix.android.YooBeeConfiguration;

/**
 * GET handler for venue models.
 */
public class Models {

    /**
     * Downloads the model of the venue in the background, with its Visioglobe map bundle. With
     * lastModified set, an unchanged model is answered with 304 and no model.
     */
    public static void asyncLoad(long venueId, Context context, String lastModified, AsyncModelResponse response, YooBeeConfiguration configuration) {
        new ModelLoadTask(context, configuration, response, venueId, lastModified)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
