package com.jalravia.asuper.tracker;

public interface OnEventListener {
    void onFinished(String result);
}
