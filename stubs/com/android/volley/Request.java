/*
 * Stand-in for the Volley fork: the request methods a StringRequest may use.
 */
package com.android.volley;

public class Request {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }
}
