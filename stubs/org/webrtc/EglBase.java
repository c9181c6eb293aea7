// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    void release();

    /**
     * Makes no EGL context, unlike WebRTC, which creates a real one.
     */
    static EglBase create() {
        Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }
}
