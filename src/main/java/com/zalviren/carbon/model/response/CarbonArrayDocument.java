/*
 * A JSON:API list document that also answers as a BaseResponseModel. Every interface method
 * forwards to one lazily built CarbonBaseDocumentResponse that wraps this document.
 * getDataAsResourceCollection turns the held resources into entities through each entity class's
 * static fromJsonApi.
 */
package com.zalviren.carbon.model.response;

import com.zalviren.carbon.model.entity.Error;
import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MetaJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.base.ErrorMetaJsonApi;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.ArrayDocument;
import moe.banana.jsonapi2.ResourceIdentifier;

/**
 * JSON:API document holding a list of resources (the document is the list), with the ret fields, token and error of
 * a {@link CarbonBaseDocumentResponse} made from it on first use.
 */
public class CarbonArrayDocument<T extends ResourceIdentifier> extends ArrayDocument<T> implements BaseResponseModel {

    /**
     * Transient, so serialization skips it; response() builds it on demand.
     */
    private transient CarbonBaseDocumentResponse response;

    /**
     * Synchronized so that two threads making the first call at once share one instance instead of
     * building two.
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
        // Goes to the cached response, the same instance every other getter reads from.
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

    /**
     * The resources turned one by one into the entity class through its static
     * fromJsonApi(resource); resources it maps to null are left out.
     */
    public <E> List<E> getDataAsResourceCollection(Class<E> entityClass) {
        // An empty document gives an empty list. For example, three resources where fromJsonApi
        // maps one to null yield two entities.
        List<E> entities = new ArrayList<>();
        for (T resource : this) {
            // getMethods lists public methods, inherited ones included, in no fixed order. If
            // several overloads accept the resource, which one runs is unspecified.
            for (Method method : entityClass.getMethods()) {
                if (method.getName().equals("fromJsonApi") && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(resource)) {
                    try {
                        // Invoked with a null receiver because the method is static; cast throws
                        // ClassCastException if the result is of another type.
                        E entity = entityClass.cast(method.invoke(null, resource));
                        if (entity != null) entities.add(entity);
                    } catch (ReflectiveOperationException e) {
                        // Reflective failures, including an exception thrown inside fromJsonApi,
                        // come out as unchecked exceptions.
                        throw new IllegalStateException(e);
                    }
                    // Only the first matching method runs for each resource; a resource with no
                    // match is skipped.
                    break;
                }
            }
        }
        return entities;
    }
}
