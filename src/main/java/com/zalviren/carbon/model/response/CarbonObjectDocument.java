/*
 * A single-resource JSON:API document that also answers as a BaseResponseModel. It forwards every
 * interface method to one CarbonBaseDocumentResponse, built from this document on the first call
 * and reused after that.
 */
package com.zalviren.carbon.model.response;

import com.zalviren.carbon.model.entity.Error;
import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MetaJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.base.ErrorMetaJsonApi;

import moe.banana.jsonapi2.ObjectDocument;
import moe.banana.jsonapi2.ResourceIdentifier;

/**
 * JSON:API document holding one resource (get()), with the ret fields, token and error of
 * a {@link CarbonBaseDocumentResponse} made from it on first use.
 */
public class CarbonObjectDocument<T extends ResourceIdentifier> extends ObjectDocument<T> implements BaseResponseModel {

    /**
     * Transient, so serialization skips it; it stays null until response() first runs.
     */
    private transient CarbonBaseDocumentResponse response;

    /**
     * Synchronized so that concurrent first calls build one instance; every override below goes
     * through this method, never the field directly.
     */
    private synchronized CarbonBaseDocumentResponse response() {
        if (response == null) response = new CarbonBaseDocumentResponse(this);
        return response;
    }

    @Override
    public Error getError() {
        return response().getError();
    }

    @Override
    public void setError(Error error) {
        // Passed to the cached response, the same instance the getters below read.
        response().setError(error);
    }

    @Override
    public String getRetCode() {
        return response().getRetCode();
    }

    @Override
    public String getRetMessage() {
        return response().getRetMessage();
    }

    @Override
    public String getRetTitle() {
        return response().getRetTitle();
    }

    @Override
    public String getToken() {
        return response().getToken();
    }

    @Override
    public moe.banana.jsonapi2.Error getFirstErrorJsonApi() {
        return response().getFirstErrorJsonApi();
    }

    @Override
    public ErrorMetaJsonApi getFirstErrorMetaJsonApi() {
        return response().getFirstErrorMetaJsonApi();
    }

    @Override
    public MetaJsonApi getMetaJsonApi() {
        return response().getMetaJsonApi();
    }

    @Override
    public LinkJsonApi getLinkJsonApi() {
        return response().getLinkJsonApi();
    }
}
