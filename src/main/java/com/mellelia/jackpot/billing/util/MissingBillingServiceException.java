package com.mellelia.jackpot.billing.util;

/**
 * {@link RuntimeException} signalling that no billing service is available.
 *
 */
public class MissingBillingServiceException extends RuntimeException {
    /**
     * Constructor with message.
     *
     * @param message Exception message
     */
    public MissingBillingServiceException(String message) {
        super(message);
    }
}
