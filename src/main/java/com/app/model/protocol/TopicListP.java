/*
 * Topic list response adding no members to BaseProtocol.
 */
package com.app.model.protocol;

public class TopicListP extends BaseProtocol {
}
