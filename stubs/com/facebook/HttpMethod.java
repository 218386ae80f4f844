/*
 * Stand-in for the Facebook SDK's HTTP method of a Graph request (the SDK is not rebuilt here).
 */
package com.facebook;

/**
 * Only GET is defined here; the SDK's enum also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
