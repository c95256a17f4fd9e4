/*
 * Comment option response adding nothing of its own to BaseProtocol.
 */
package com.app.model.protocol;

public class CommentOptionListP extends BaseProtocol {
}
