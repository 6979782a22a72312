/*
 * Lazily creates one shared CallbacksFactory. It prefers an instance of the class loaded by name
 * from the project package, and falls back to a plain CallbacksFactory when that class is missing
 * or cannot be instantiated.
 */
package com.welnerix.paperback;

public class CallbacksFactory {
    private static CallbacksFactory instance;

    public static CallbacksFactory getInstance() {
        if (instance != null) return instance;
        Class callBacksClass = null;

        try {
            callBacksClass = Class.forName("com.welnerix.paperback.project.EngineCallBacks");
        } catch (ClassNotFoundException e) {}
        if (callBacksClass != null) {
            try {
                // The loaded class needs an accessible no-argument constructor and must extend
                // CallbacksFactory, because a failed cast throws here uncaught.
                CallbacksFactory.instance = (CallbacksFactory) callBacksClass.newInstance();
                return CallbacksFactory.instance;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        CallbacksFactory.instance = new CallbacksFactory();

        return CallbacksFactory.instance;
    }
}
