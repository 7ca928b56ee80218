package com.cs.ocbc.common.dao;

/**
 * Sent instead of an answer when the request's session is not (or no longer) known to the server.
 */
public class ResponseSession extends ResponseObject {

    private static final long serialVersionUID = 1L;
}
