// Stand-in for org.alexd.jsonrpc (the android-json-rpc client library, not served): a failed
// JSON-RPC call. For an error object from the server the message is that object's JSON text.
package org.alexd.jsonrpc;

public class JSONRPCException extends Exception {

    public JSONRPCException(String message) {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
