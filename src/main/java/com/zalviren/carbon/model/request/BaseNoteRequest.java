package com.zalviren.carbon.model.request;

/**
 * Body of keeping a note.
 */
public class BaseNoteRequest {

    private String note;

    public void setNote(String note) {
        this.note = note;
    }
}
