// Stand-in for the uni-app SDK (served by no registry): the JS callback that the runtime hands in.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
