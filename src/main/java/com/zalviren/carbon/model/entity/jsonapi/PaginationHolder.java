/*
 * Bundles one page's parsed data with the meta and links of its document, so a caller can read the
 * next-page address from getLinkJsonApi. Meta and links are fixed at construction, and only the
 * data may be replaced.
 */
package com.zalviren.carbon.model.entity.jsonapi;

/**
 * One page of parsed data with the meta and links of the document it came from.
 */
public class PaginationHolder<T> {

    private T paginatedData;
    private final MetaJsonApi metaJsonApi;
    private final LinkJsonApi linkJsonApi;

    public PaginationHolder(T paginatedData, MetaJsonApi metaJsonApi, LinkJsonApi linkJsonApi) {
        this.paginatedData = paginatedData;
        this.metaJsonApi = metaJsonApi;
        this.linkJsonApi = linkJsonApi;
    }

    public T getPaginatedData() {
        return paginatedData;
    }

    public void setPaginatedData(T paginatedData) {
        this.paginatedData = paginatedData;
    }

    /**
     * Alias of getPaginatedData. setItemList likewise delegates, so both names share one field.
     */
    public T getItemList() {
        return getPaginatedData();
    }

    public void setItemList(T itemList) {
        setPaginatedData(itemList);
    }

    public MetaJsonApi getMetaJsonApi() {
        return metaJsonApi;
    }

    public LinkJsonApi getLinkJsonApi() {
        return linkJsonApi;
    }
}
