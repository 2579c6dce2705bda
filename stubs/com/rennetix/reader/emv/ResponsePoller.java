package com.rennetix.reader.emv;

import java.util.TimerTask;

/**
 * Stand-in for the card reader SDK's poller: each run parses what the reader sent next.
 */
public class ResponsePoller extends TimerTask {
    private final Response response;

    public ResponsePoller(Response response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.parse();
    }
}
