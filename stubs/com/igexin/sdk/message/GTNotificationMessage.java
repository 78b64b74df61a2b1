/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (a notification
 * shown by the SDK itself). Only named as a callback parameter type; the app reads none of its
 * members.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
