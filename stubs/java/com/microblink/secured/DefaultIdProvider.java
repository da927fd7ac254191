/*
 * Stand-in for the crash-reporting kit's default id source (outside code): a random id each time.
 */
package com.microblink.secured;

import java.util.UUID;

public class DefaultIdProvider implements IdProvider {

    @Override
    public String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
