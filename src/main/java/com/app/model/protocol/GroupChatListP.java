/*
 * Group chat list response with nothing beyond BaseProtocol.
 */
package com.app.model.protocol;

public class GroupChatListP extends BaseProtocol {
}
