package com.app.cache;

public class StateFlags {

    private boolean enabled;
    private boolean muted;
    private int count;

    public StateFlags() {
        enabled = false;
        muted = false;
        count = 0;
    }

    public void setCount(int i) {
        count = i;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMuted(boolean flag) {
        muted = flag;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean hasCount() {
        return count > 0;
    }

    public int getCount() {
        return count;
    }

}
