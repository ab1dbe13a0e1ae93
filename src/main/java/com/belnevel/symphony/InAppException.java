/*
 * Unchecked exception InAppStore throws for billing failures, carrying a text explanation.
 */
package com.belnevel.symphony;

class InAppException extends RuntimeException {

    public InAppException(String explanation) {
        super(explanation);
    }
}
