/*
 * Lucky bag list response with no members beyond BaseProtocol.
 */
package com.app.model.protocol;

public class LuckyBagListP extends BaseProtocol {
}
