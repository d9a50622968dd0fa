/*
 * Process-wide registry of red-dot refresh listeners. Screens register and remove themselves, and
 * a refresh calls the listeners in registration order, either all of them or only those of a given
 * class. The single instance is created on first use.
 */
package com.cylanex.paysdk.interfaces;

import com.cylanex.paysdk.callback.SetRedDotGameCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏模块小红点刷新管理：保存已注册的 SetRedDotGameCallback，刷新时逐个通知
 */
public class SetRedDotCallbackGameManager {

    private static SetRedDotCallbackGameManager instance;

    /**
     * Kept in registration order. Registration skips null and duplicates, so each listener is
     * called at most once per refresh.
     */
    private final List<SetRedDotGameCallback> callbacks = new ArrayList<>();

    private SetRedDotCallbackGameManager() {
    }

    public static synchronized SetRedDotCallbackGameManager getInstance() {
        if (instance == null) {
            instance = new SetRedDotCallbackGameManager();
        }
        return instance;
    }

    /**
     * 注册回调，同一实例只保存一次
     */
    public void setSetRedDotCallback(SetRedDotGameCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * 注销回调
     */
    public void removeSetRedDotCallback(SetRedDotGameCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 通知所有已注册的回调刷新
     */
    public void OnUpateGameRefresh() {
        // Iterates over a copy, so a listener can register or remove itself from inside its
        // callback without a ConcurrentModificationException.
        for (SetRedDotGameCallback callback : new ArrayList<>(callbacks)) {
            callback.setOnUpateGameRefresh();
        }
    }

    /**
     * 只通知属于指定类的已注册回调刷新
     */
    public void OnUpateGameRefresh(Class<?> cls) {
        for (SetRedDotGameCallback callback : new ArrayList<>(callbacks)) {
            // isInstance also matches subclasses of cls.
            if (cls.isInstance(callback)) {
                callback.setOnUpateGameRefresh();
            }
        }
    }
}
