/*
 * Adds nothing to BaseProtocol; instances hold only what the base class declares.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class SignIn extends BaseProtocol {
}
