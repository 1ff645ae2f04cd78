/*
 * Empty event posted on the EventBus when a response carries header code 110.
 */
package com.sybetec.paiqian.client.event;

public class NoLoginEvent {
}
