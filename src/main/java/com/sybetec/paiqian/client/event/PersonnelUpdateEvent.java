/*
 * Empty marker type with no fields; only its class carries meaning.
 */
package com.sybetec.paiqian.client.event;

public class PersonnelUpdateEvent {
}
