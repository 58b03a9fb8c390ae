/*
 * Single-method callback through which a JsonHolder result is delivered.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home;

public interface GetJSCallback {

    void result(JsonHolder jsonHolder);

}
