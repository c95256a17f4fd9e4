/*
 * Payments response declaring no fields or methods of its own.
 */
package com.app.model.protocol;

public class PaymentsP extends BaseProtocol {
}
