/*
 * Wraps a JSON:API document and reduces its outcome to a return code, title and message as soon as
 * it is built. The first error in the document wins, and only when there is none are the values
 * taken from the top-level meta, one field at a time. Meta and links are parsed from their raw
 * buffers through MoshiHelper when first requested and then cached. The parsed meta also supplies
 * the token.
 */
package com.zalviren.carbon.model.response;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MetaJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.base.ErrorMetaJsonApi;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.drarerex.frame.provider.utils.ListUtils;

import java.util.List;

import moe.banana.jsonapi2.ArrayDocument;
import moe.banana.jsonapi2.Document;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.ObjectDocument;
import moe.banana.jsonapi2.ResourceIdentifier;

public class CarbonBaseDocumentResponse extends Document implements BaseResponseModel {

    private static final long serialVersionUID = -2614487387562664255L;

    private String retCode;

    private String retMessage;

    private String retTitle;

    private LinkJsonApi linkJsonApi;
    private MetaJsonApi metaJsonApi;
    private com.zalviren.carbon.model.entity.Error error;

    public CarbonBaseDocumentResponse(ArrayDocument<? extends ResourceIdentifier> src) {
        // The cast selects the Document constructor; an uncast this(src) would resolve to this
        // same overload.
        this((Document) src);
    }

    public CarbonBaseDocumentResponse(ObjectDocument<? extends ResourceIdentifier> src) {
        this((Document) src);
    }

    public CarbonBaseDocumentResponse(Document copy) {
        super(copy);

        // Because the error is read first, meta codes are ignored whenever any error exists, even
        // if that error's own code, title and detail are null.
        moe.banana.jsonapi2.Error error = getFirstErrorJsonApi();
        if (error != null) {
            retCode = error.getCode();
            retTitle = error.getTitle();
            retMessage = error.getDetail();

            // An Error entity is built only in this branch, so for a document without errors
            // getError() returns null until setError is called.
            this.error = new com.zalviren.carbon.model.entity.Error();
            this.error.setTitle(retTitle);
            this.error.setErrorMessage(retMessage);

            ErrorMetaJsonApi errorMetaJsonApi = getFirstErrorMetaJsonApi();
            if (errorMetaJsonApi != null) {
                this.error.setType(errorMetaJsonApi.getType());
            } else {
                // Without parseable error meta the type falls back to 1.
                this.error.setType(1);
            }
        } else {
            // This call parses and caches metaJsonApi, so later getMetaJsonApi and getToken calls
            // reuse the same object.
            MetaJsonApi metaJsonApiLocal = getMetaJsonApi();
            if (metaJsonApiLocal != null) {
                String s = metaJsonApiLocal.getCode();
                // Each field is copied only when present: meta with a code but no title gives a
                // set retCode and a null retTitle.
                if (s != null) {
                    retCode = s;
                }

                s = metaJsonApiLocal.getTitle();
                if (s != null) {
                    retTitle = s;
                }

                s = metaJsonApiLocal.getDetail();
                if (s != null) {
                    retMessage = s;
                }
            }
        }
    }

    @Nullable
    @Override
    public MetaJsonApi getMetaJsonApi() {
        // Only a non-null result is cached; if parsing yields null, the buffer is parsed again on
        // every call.
        if (metaJsonApi == null) {
            JsonBuffer metaJsonBuffer = getMeta();

            metaJsonApi = MoshiHelper.getInstance().getObjectFromJsonBuffer(metaJsonBuffer, MetaJsonApi.class);

            if (metaJsonApi != null)
                metaJsonApi.setMeta(metaJsonBuffer);
        }
        return metaJsonApi;
    }

    @Nullable
    @Override
    public LinkJsonApi getLinkJsonApi() {
        // Uses the same lazy parse-and-cache pattern as getMetaJsonApi, here on the links buffer.
        if (linkJsonApi == null) {
            JsonBuffer linkJsonBuffer = getLinks();

            linkJsonApi = MoshiHelper.getInstance().getObjectFromJsonBuffer(linkJsonBuffer, LinkJsonApi.class);

            if (linkJsonApi != null)
                linkJsonApi.setLinks(linkJsonBuffer);
        }
        return linkJsonApi;
    }

    @Nullable
    @Override
    public String getRetCode() {
        return retCode;
    }

    @Nullable
    @Override
    public String getRetMessage() {
        return retMessage;
    }

    @Nullable
    @Override
    public String getRetTitle() {
        return retTitle;
    }

    @Nullable
    @Override
    public String getToken() {
        // The token comes from the top-level meta, so an error document that carries meta still
        // yields one.
        MetaJsonApi metaJsonApi = getMetaJsonApi();
        return metaJsonApi != null ? metaJsonApi.getFirebaseToken() : null;
    }

    @Override
    public synchronized void setError(com.zalviren.carbon.model.entity.Error error) {
        this.error = error;
    }

    @Override
    public synchronized com.zalviren.carbon.model.entity.Error getError() {
        return error;
    }

    @Nullable
    @Override
    public ErrorMetaJsonApi getFirstErrorMetaJsonApi() {
        // The result is not cached: the first error's meta buffer is parsed again on each call.
        ErrorMetaJsonApi errorMetaJsonApi = null;
        moe.banana.jsonapi2.Error errorJsonApi = getFirstErrorJsonApi();
        if (errorJsonApi != null) {
            JsonBuffer errorJsonBuffer = errorJsonApi.getMeta();

            errorMetaJsonApi = MoshiHelper.getInstance().getObjectFromJsonBuffer(errorJsonBuffer, ErrorMetaJsonApi.class);

            if (errorMetaJsonApi != null)
                errorMetaJsonApi.setMeta(errorJsonBuffer);
        }
        return errorMetaJsonApi;
    }

    @Nullable
    @Override
    public moe.banana.jsonapi2.Error getFirstErrorJsonApi() {
        moe.banana.jsonapi2.Error error = null;
        List<moe.banana.jsonapi2.Error> errorsBase = getErrors();
        // The first entry is returned only when ListUtils.n accepts the list; otherwise the result
        // stays null.
        if (ListUtils.n(errorsBase))
            error = errorsBase.get(0);
        return error;
    }
}
