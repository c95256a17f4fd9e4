package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The answer to a request for an SMS code.
 */
public class SmsToken extends BaseProtocol {
}
