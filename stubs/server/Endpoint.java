// Part of the server stand-in: one endpoint, from a request to its reply ({state, msg, data}).
package server;

import com.google.gson.JsonObject;

public interface Endpoint {
    JsonObject handle(Req req) throws Exception;
}
