/*
 * Type under which RpcFpReporter hands out its single instance.
 */
package app.fpreport;

public interface FpReporter {
}
