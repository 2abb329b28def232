/*
 * Stand-in for the Volley fork the library calls: the two listener types a request reports to.
 */
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
