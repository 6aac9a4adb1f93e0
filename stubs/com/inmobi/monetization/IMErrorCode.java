package com.inmobi.monetization;

/**
 * Stand-in for InMobi's request error codes.
 */
public enum IMErrorCode {
	INTERNAL_ERROR,
	NETWORK_ERROR,
	NO_FILL
}
