// Stand-in for org.alexd.jsonrpc (the android-json-rpc client library, not served): JSON-RPC
// protocol versions. Only the version the project asks for is here.
package org.alexd.jsonrpc;

public class JSONRPCParams {

    public enum Versions {
        VERSION_2
    }
}
