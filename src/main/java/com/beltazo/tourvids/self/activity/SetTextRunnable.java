/*
 * Puts a confirmed nickname into the activity's text field, then calls updateSaveButton in that
 * order, so the call sees the new text.
 */
package com.beltazo.tourvids.self.activity;

class SetTextRunnable implements Runnable {
    final NicknameCallback holder;
    final String text;

    SetTextRunnable(NicknameCallback holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        holder.activity.nicknameText.setText(text);
        holder.activity.updateSaveButton();
    }
}
