package com.beltazo.tourvids.callback;

import java.util.ArrayList;

public interface FocusResultCallback {
    void onFocusResult(int code, ArrayList tags);
}
