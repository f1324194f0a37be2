/*
 * Callback interface reporting that the card at a given index was cleared.
 */
package com.beltazo.tourvids.callback;

public interface IndexSelectListener {
    void onCardCleared(int index);
}
