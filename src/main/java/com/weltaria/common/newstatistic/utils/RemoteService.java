/*
 * Sends a body to the statistics backend and gives back its answer; called off the main thread.
 */
package com.weltaria.common.newstatistic.utils;

import java.io.IOException;

public interface RemoteService {
    String performRequest(String endpointUrl, String body) throws IOException;
}
