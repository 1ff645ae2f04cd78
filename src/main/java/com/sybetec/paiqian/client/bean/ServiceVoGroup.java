/*
 * Declares an empty class with no fields or methods.
 */
package com.sybetec.paiqian.client.bean;

public class ServiceVoGroup {

}
