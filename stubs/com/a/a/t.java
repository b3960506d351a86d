// Stand-in: renamed Volley VolleyError; the error type that ResponseListener.onError receives.
package com.a.a;

import com.android.volley.VolleyError;

public class t extends VolleyError {

    public t() {
    }

    public t(Throwable cause) {
        super(cause);
    }
}
