// Stand-in for the cn.sharesdk share and sign-in SDK (not the real library): see Platform.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Hears how a platform action (sign-in, share) ended, on the main thread. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
