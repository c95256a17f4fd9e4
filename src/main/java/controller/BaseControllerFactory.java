package controller;

import app.session.AppSession;

/**
 * Gives the feature switches of the session the app is in (a call or voice room holding the audio).
 */
public class BaseControllerFactory {

    public static AppSession getCurrentFunctionRouterImpl() {
        return AppSession.getInstance();
    }
}
