/*
 * Sign-in list response with nothing beyond BaseProtocol.
 */
package com.app.model.protocol;

public class SignInListP extends BaseProtocol {
}
