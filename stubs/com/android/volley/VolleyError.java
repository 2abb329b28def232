/*
 * Stand-in for the Volley fork: the error a failed request hands to its ErrorListener.
 */
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
