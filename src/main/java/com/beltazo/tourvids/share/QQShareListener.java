/*
 * Handles Tencent UI callbacks for a QQ share: a completed response whose "ret" field is 0 is
 * reported to SessionManager as share type 4 succeeding, any other completion as type 4 failing.
 * Type 4 is the same code ShareDialog2 sends for its QQ button. Cancel and error are only logged.
 */
package com.beltazo.tourvids.share;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShareListener implements IUiListener {

    @Override
    public void onCancel() {
        Logger.d("QQShareListener", "cancel");
    }

    @Override
    public void onComplete(Object response) {
        JSONObject obj = (JSONObject)response;
        try {
            // A missing or non-integer "ret" throws JSONException, which is logged and then falls
            // through to the failure report below.
            if(obj.getInt("ret") == 0) {
                SessionManager.getInstance().onStatusChanged(
                        4, true);
                return;
            }
        } catch (JSONException e) {
            Logger.d("QQShareListener", e.getMessage());
        }

        SessionManager.getInstance().onStatusChanged(
                4, false);
    }

    @Override
    public void onError(UiError e) {
        Logger.d("QQShareListener", e.errorMessage);
    }
}
