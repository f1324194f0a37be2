/*
 * A Volley request that parses the response body into clazz with Gson. When the result is a
 * requestBean.Request with access other than 1 and clazz is not one of the listed account classes,
 * it recovers the session before delivering. An anonymous session gets checkLogin and any other
 * gets refreshAccount; the callback then either retries a re-signed copy of this request or hands
 * the rejected response to the listener. The static refreshing and needRelogin flags are shared by
 * every instance and by the callback classes, which reset them when recovery ends.
 */
package com.beltazo.tourvids.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.beltazo.tourvids.requestBean.register.LoginRequest;
import com.beltazo.tourvids.requestBean.register.LogoutRequest;
import com.beltazo.tourvids.requestBean.register.RefreshTokenRequest;
import com.beltazo.tourvids.requestBean.register.RegisterRequest;
import com.beltazo.tourvids.requestBean.register.ValidateCodeRequest;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.Logger;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {
    private int method;
    private String url;
    private Gson gson;
    final Response.Listener<T> listener;
    private Response.ErrorListener errorListener;
    private Class<T> clazz;
    /**
     * Both flags are static and shared across all requests and callbacks. refreshing marks a
     * recovery in progress. needRelogin, once set, makes the next rejected response retry instead
     * of starting another recovery.
     */
    static volatile boolean refreshing;
    static volatile boolean needRelogin;

    /**
     * Convenience form that issues a GET.
     */
    public GsonRequest(final String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
        gson = new Gson();
        this.clazz = clazz;
        this.listener = listener;
        // Every new instance clears the shared flag, including the copy built by retryRequest.
        refreshing = false;
        // 3000 ms timeout with one retry. A backoff multiplier of 1.0 keeps the second attempt at
        // 3000 ms too.
        setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));

        Logger.log("request: ", url);
    }

    /**
     * Marks recovery started and clears needRelogin before asking SessionManager. Each callback
     * keeps this request and the rejected response so it can retry or pass the response on.
     */
    private void refreshSession(T response) {
        refreshing = true;
        needRelogin = false;
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setRefreshing(false);

        if (sessionManager.isAnonymous()) {
            sessionManager.checkLogin(new RetryAfterLoginCallback(this, sessionManager, response));
        } else {
            sessionManager.refreshAccount(new SessionRecoveryCallback(this, sessionManager, response));
        }
    }

    /**
     * A fresh request with the same method, class and listeners, with the URL passed through
     * RequestUrls.resignUrl. It goes in through addRequest, which queues it without the offline
     * error path.
     */
    final void retryRequest() {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.addRequest(new GsonRequest(method, RequestUrls.resignUrl(url), clazz, listener, errorListener));
    }

    /**
     * The body is decoded with the charset from the headers. A null Gson result, for example from
     * an empty body, yields a null Response instead of an error, and any exception becomes a
     * ParseError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T result = gson.fromJson(jsonString, clazz);
            if (result == null) {
                volleyResponse = null;
            } else {
                volleyResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (Exception e) {
            volleyResponse = Response.error(new ParseError(e));
        }
        return volleyResponse;
    }

    /**
     * Beans that are not requestBean.Request, beans with access 1 and the listed account classes
     * go straight to the listener. Any other bean goes through the shared-flag logic below.
     * Example: the first rejected response, with both flags false, starts refreshSession. After a
     * callback sets needRelogin true and refreshing false, the next rejected response retries and
     * clears needRelogin.
     */
    @Override
    protected void deliverResponse(T response) {
        if (response instanceof com.beltazo.tourvids.requestBean.Request) {
            com.beltazo.tourvids.requestBean.Request request = (com.beltazo.tourvids.requestBean.Request) response;
            if (request.getAccess() == 1 || (clazz == RefreshTokenRequest.class
                    || clazz == RegisterRequest.class
                    || clazz == LogoutRequest.class
                    || clazz == LoginRequest.class
                    || clazz == RegisterRequest.class
                    || clazz == ValidateCodeRequest.class)) {
                listener.onResponse(response);
                return;
            }
        } else {
            listener.onResponse(response);
            return;
        }


        // The class lock makes checking and changing the shared flags one step per thread.
        synchronized (GsonRequest.class) {
            if (refreshing) {
                while (!refreshing) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                }
                if (needRelogin) {
                    retryRequest();
                    needRelogin = false;
                } else {
                    listener.onResponse(response);
                }
            } else {
                if (needRelogin) {
                    retryRequest();
                    needRelogin = false;
                } else {
                    refreshSession(response);
                }
            }
        }
    }
}
