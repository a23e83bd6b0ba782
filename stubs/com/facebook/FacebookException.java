/*
 * Stand-in for the Facebook Android SDK's FacebookException: the error type handed to
 * FacebookCallback.onError.
 */
package com.facebook;

/**
 * Only a no-argument constructor, unlike the SDK's, which also takes a message.
 */
public class FacebookException extends RuntimeException {
}
