package com.ralberix.android.webservice;

import com.ralberix.android.model.Model;

/**
 * Result of a model download: the model and the HTTP status, or a failure.
 */
public interface AsyncModelResponse {
    void onModelLoaded(Model model, int status);

    void onRequestFailed();
}
