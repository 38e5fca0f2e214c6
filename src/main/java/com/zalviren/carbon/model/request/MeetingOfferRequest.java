package com.zalviren.carbon.model.request;

/**
 * Request body type of its service call; the code sends none of its fields.
 */
public class MeetingOfferRequest {
}
