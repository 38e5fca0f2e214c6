package com.zalviren.carbon.model.response;

import com.zalviren.carbon.model.entity.Error;
import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MetaJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.base.ErrorMetaJsonApi;

/**
 * A server answer: its result code, title, message, token and error. The JSON:API parts are
 * there only for JSON:API documents; plain responses have none.
 */
public interface BaseResponseModel {

    Error getError();

    void setError(Error error);

    String getRetCode();

    String getRetMessage();

    String getRetTitle();

    String getToken();

    default moe.banana.jsonapi2.Error getFirstErrorJsonApi() {
        return null;
    }

    default ErrorMetaJsonApi getFirstErrorMetaJsonApi() {
        return null;
    }

    default MetaJsonApi getMetaJsonApi() {
        return null;
    }

    default LinkJsonApi getLinkJsonApi() {
        return null;
    }
}
