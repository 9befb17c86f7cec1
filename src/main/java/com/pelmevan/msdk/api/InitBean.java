/*
 * Has no fields; RuntimeActivity passes an empty instance to init.
 */
package com.pelmevan.msdk.api;

public class InitBean {
}
