/*
 * LantaRen forbidden-user response adding no members to BaseProtocol.
 */
package com.app.model.protocol;

public class LantaRenForbiddenUserP extends BaseProtocol {
}
