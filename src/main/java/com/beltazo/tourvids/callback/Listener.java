package com.beltazo.tourvids.callback;

public interface Listener {
    void onEvent(int code);
}
