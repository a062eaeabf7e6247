package com.tornevo.core.network;

/** The user's server, as a Retrofit service that the start-up screens are given (no call is made through it). */
public interface UserApiInterface {
}
