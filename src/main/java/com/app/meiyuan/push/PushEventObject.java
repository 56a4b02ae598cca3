package com.app.meiyuan.push;

/**
 * Posted on EventBus when there is something new of a push type: 2 system messages, 3 private
 * messages, 4 corrections.
 */
public class PushEventObject {

    public static class Push {
        public int t;
    }

    public Push object = new Push();

    public PushEventObject(int type) {
        object.t = type;
    }
}
