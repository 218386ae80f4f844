/*
 * Stand-in for the Facebook SDK's exception (the SDK is not rebuilt here).
 */
package com.facebook;

/**
 * Has only the no-argument constructor, unlike the SDK, whose exception also takes a message or
 * cause.
 */
public class FacebookException extends RuntimeException {
}
