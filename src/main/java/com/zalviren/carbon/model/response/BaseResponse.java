/*
 * Holds a Gson-mapped response with an optional error, a meta block and a token read from the JSON
 * name firebase_token, and turns them into display strings. The message comes from meta first,
 * then from the error, then from a localized retry string. The title comes from the error, or else
 * from a localized error string.
 */
package com.zalviren.carbon.model.response;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Meta;
import com.google.gson.annotations.SerializedName;
import com.drarerex.frame.provider.helper.ResourceHelper;

public class BaseResponse implements BaseResponseModel {

    private com.zalviren.carbon.model.entity.Error error;

    private Meta meta;

    @SerializedName("firebase_token")
    private String token;

    @Override
    public com.zalviren.carbon.model.entity.Error getError() {
        return error;
    }

    @Override
    public String getRetCode() {
        // meta must be present: a response without a meta object throws NullPointerException here
        // and in getRetMessage.
        return meta.getRetCode();
    }

    @Override
    public String getRetMessage() {
        // For example, meta with a null message and an error whose message is set returns that
        // error message; with neither, the localized retry text is returned.
        String msg = meta.getRetMessage();
        if (msg != null)
            return msg;

        com.zalviren.carbon.model.entity.Error error = getError();
        if (error != null) {
            return error.getErrorMessage();
        }

        return ResourceHelper.t(R.string.please_try_again);
    }

    @Override
    public String getRetTitle() {
        String msg = error != null ? error.getTitle() : null;
        if (msg != null)
            return msg;

        com.zalviren.carbon.model.entity.Error error = getError();
        if (error != null) {
            return error.getTitle();
        }

        // Reached when error is null or its title is null.
        return ResourceHelper.t(R.string.error);
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setError(com.zalviren.carbon.model.entity.Error error) {
        this.error = error;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
