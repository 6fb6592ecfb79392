// Stand-in for the host payment app's listener com.lk.qf.pay.callback.LoadWorkKeyListener, which the app hands to
// the reader plug-in (YLMPOS); only the members the plug-in calls.
package com.lk.qf.pay.callback;

public interface LoadWorkKeyListener {
}
